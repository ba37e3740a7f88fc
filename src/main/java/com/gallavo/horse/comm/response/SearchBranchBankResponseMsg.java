/*
 * Branch bank search response with the matching branches and a paginator whose items count is held
 * as a string.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.Branch;

import java.util.ArrayList;

public class SearchBranchBankResponseMsg extends GallavoResponseMsg {
    public ArrayList<Branch> branchs;
    public PageInfo paginator;

    public class PageInfo {
        public String items;
    }
}
