/*
 * Update-check response adding version, enforcement flag, download URL and memo fields to the
 * shared result status.
 */
package com.gallavo.horse.comm.response;

public class ClientUpdateCheckRspMsg extends GallavoResponseMsg {
    public String final_version;
    public boolean is_final_version;
    public boolean is_enforce_update;
    public String download_url;
    public String memo;
}
