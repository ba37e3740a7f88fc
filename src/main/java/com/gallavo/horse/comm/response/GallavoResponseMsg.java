/*
 * Base of every response class in this package, holding the numeric result code, its message and a
 * success flag.
 */
package com.gallavo.horse.comm.response;

public class GallavoResponseMsg {
    public int result_code;
    public String result_code_msg;
    public boolean success;
}
