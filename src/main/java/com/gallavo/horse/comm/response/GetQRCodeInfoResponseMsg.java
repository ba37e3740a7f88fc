/*
 * QR code lookup response adding a message and a code object holding the code number and its
 * password.
 */
package com.gallavo.horse.comm.response;

public class GetQRCodeInfoResponseMsg extends GallavoResponseMsg {
    public String message;
    public CodeInfo code;
    public class CodeInfo
    {
        public String code_no;
        public String code_pwd;
    }

}
