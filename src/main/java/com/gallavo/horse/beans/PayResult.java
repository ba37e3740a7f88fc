/*
 * Picks resultStatus and result out of an Alipay payment result string; the memo part is parsed
 * but ignored.
 */
package com.gallavo.horse.beans;

/**
 * Alipay's result text: resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Splits only at a semicolon followed by a known key and "={", so semicolons inside braces
        // stay in place. The value runs from the first '{' to the last '}'. So
        // "resultStatus={7};memo={a;b};result={x}" gives resultStatus "7" and result "x".
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int eq = part.indexOf('=');
            int start = part.indexOf('{');
            int end = part.lastIndexOf('}');
            // Parts without an '=' or a brace pair are skipped. Fields not found, and both fields
            // on null input, stay null.
            if (eq < 0 || start < 0 || end < start) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(start + 1, end);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
