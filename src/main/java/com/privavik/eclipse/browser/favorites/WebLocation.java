package com.privavik.eclipse.browser.favorites;

/**
 * A favorite: its name and URL. Equality is identity, since two favorites may share a URL.
 */
public class WebLocation {
   private String name;
   private String url;

   public WebLocation(String name, String url) {
      this.name = name;
      this.url = url;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getUrl() {
      return url;
   }

   public void setUrl(String url) {
      this.url = url;
   }
}
