/*
 * Avatar task that hands its result file, with the stored resource id, to an ImageLogo once the
 * task finishes; the constructor also sets the inherited override flag to true.
 */
package com.zendenor.highpin.tool.http.avatar;

import com.zendenor.highpin.tool.layout.ImageLogo;

import java.io.File;

public class LoadAvatar extends SaveAvatar {

    int resourceId;
    public ImageLogo imageLogo;


    public LoadAvatar(ImageLogo il, int rid) {
        imageLogo = il;
        resourceId = rid;
        override = true;
    }

    @Override
    protected void onPostExecute(File file) {
        imageLogo.setImage(file, resourceId);
    }

}
