/*
 * Serializable read-only link preview. Title, domain, image and url have getters, while hits,
 * description, type, site_name and urlid are visible only through toString.
 */
package com.synora.android.models.prescriptions;

import java.io.Serializable;

public class UrlDetails implements Serializable {
    private  String hits;
    private  String title;
    private  String description;
    private  String domain;
    private  String image;
    private  String type;
    private  String site_name;
    private  String urlid;
    private  String url;

    public String getTitle ()
    {
        return title;
    }


    public String getDomain ()
    {
        return domain;
    }



    public String getImage ()
    {
        return image;
    }


    public String getUrl ()
    {
        return url;
    }


    /**
     * Builds a bracketed list of key = value pairs for all nine fields; null fields print as the
     * word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [hits = "+hits+", title = "+title+", description = "+description+", domain = "+domain+", image = "+image+", type = "+type+", site_name = "+site_name+", urlid = "+urlid+", url = "+url+"]";
    }
}
