/*
 * The query built by query() is appended to url, and the resource is fetched with URL.openStream.
 * The whole body is read as UTF-8 in a single Scanner token, because the \A delimiter matches only
 * at the start of input.
 */
package com.fm.radios.uganda.util;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

public class JSONParser {
  /** Returns the body that url answers with params in its query, or "" when the request fails. */
  public String getJSONFromUrl(String url, List<NameValuePair> params) {
    try (InputStream in = new URL(url + query(params)).openStream()) {
      Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
      return scanner.hasNext() ? scanner.next() : "";
    } catch (IOException e) {
      return "";
    }
  }

  private static String query(List<NameValuePair> params) throws UnsupportedEncodingException {
    StringBuilder query = new StringBuilder();
    for (NameValuePair param : params) {
      // The first pair opens with '?' and later ones with '&'. Names and values are form-encoded,
      // so a=b c gives ?a=b+c; an empty list adds nothing.
      query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getName(), "UTF-8"))
          .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
    }
    return query.toString();
  }
}
