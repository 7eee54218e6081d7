/*
 * Fetches a web page with Jsoup and copies its title, description meta tag and og:image meta tag
 * into a LinkMetaRequest; any failure, such as a bad URL or a network error, returns null.
 */
package com.lordator.api.util;

import com.lordator.api.request.LinkMetaRequest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LinkPreviewUtil {

    public static LinkMetaRequest fetchMeta(String url) {
        try {
            Document doc = Jsoup.connect(url).get();

            String title = doc.title();

            Elements descriptionMeta = doc.select("meta[name=description]");
            // A missing tag gives an empty string rather than null; if several tags match, attr
            // takes the first one that has a content attribute.
            String description = descriptionMeta.isEmpty() ? "" : descriptionMeta.attr("content");

            Elements ogLogo = doc.select("meta[property=og:image]");
            String logo = ogLogo.isEmpty() ? "" : ogLogo.attr("content");

            LinkMetaRequest meta = new LinkMetaRequest();
            meta.setTitle(title);
            meta.setDescription(description);
            meta.setLogo(logo);

            return meta;

        } catch (Exception e) {
            // return null when URL is not valid or jsoup fails
            return null;
        }
    }
}
