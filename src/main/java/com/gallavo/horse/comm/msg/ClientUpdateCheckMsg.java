/*
 * Fills the inherited params map with the update-check method key and the installed version name;
 * the OkHttpClient is only passed up to GallavoMsg.
 */
package com.gallavo.horse.comm.msg;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.comm.GallavoMsg;

import okhttp3.OkHttpClient;

/**
 * Request for gallavo.terminal.client.update.check, carrying the installed app's version.
 */
public class ClientUpdateCheckMsg extends GallavoMsg {

    public ClientUpdateCheckMsg(OkHttpClient client) {
        super(client);
        params.put("method", "gallavo.terminal.client.update.check");
        // Read at construction time, so the GallavoHorseApp singleton must already exist when this
        // message is built.
        params.put("version", GallavoHorseApp.getInstance().getPackageInfo().versionName);
    }
}
