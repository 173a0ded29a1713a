/*
 * Holds three string settings that Spring Boot binds from properties under the "wms" prefix into a
 * single component, filling the fields through the setters. The two URLs and the key are read
 * through the getters. equals, hashCode and toString all work from the same three values.
 */
package com.brameto.moiiom.wcs.business.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * File Name: UrlConfiguration.java
 */
@Component
@ConfigurationProperties(prefix = "wms")
public class UrlConfiguration {
    private String url_a;
    private String url_b;
    private String appKey;

    public String getUrl_a() {
        return url_a;
    }

    public String getUrl_b() {
        return url_b;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setUrl_a(String url_a) {
        this.url_a = url_a;
    }

    public void setUrl_b(String url_b) {
        this.url_b = url_b;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UrlConfiguration)) return false;
        final UrlConfiguration other = (UrlConfiguration) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain UrlConfiguration instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$url_a = this.getUrl_a();
        final Object other$url_a = other.getUrl_a();
        // Null-safe comparison, so two nulls count as equal, while null against any string does
        // not.
        if (this$url_a == null ? other$url_a != null : !this$url_a.equals(other$url_a)) return false;
        final Object this$url_b = this.getUrl_b();
        final Object other$url_b = other.getUrl_b();
        if (this$url_b == null ? other$url_b != null : !this$url_b.equals(other$url_b)) return false;
        final Object this$appKey = this.getAppKey();
        final Object other$appKey = other.getAppKey();
        if (this$appKey == null ? other$appKey != null : !this$appKey.equals(other$appKey)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof UrlConfiguration;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $url_a = this.getUrl_a();
        // A null field adds 43 instead of a string hash, so with all three fields null the result
        // is ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + ($url_a == null ? 43 : $url_a.hashCode());
        final Object $url_b = this.getUrl_b();
        result = result * PRIME + ($url_b == null ? 43 : $url_b.hashCode());
        final Object $appKey = this.getAppKey();
        result = result * PRIME + ($appKey == null ? 43 : $appKey.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all three values as they are, appKey included.
        return "UrlConfiguration(url_a=" + this.getUrl_a() + ", url_b=" + this.getUrl_b() + ", appKey=" + this.getAppKey() + ")";
    }
}
