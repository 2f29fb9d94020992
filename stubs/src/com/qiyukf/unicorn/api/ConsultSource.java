/* Stand-in for the customer-service SDK's consult source (the SDK is not served here): where a chat was opened from. */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String sourceUrl;
    public final String sourceTitle;
    public final String custom;
    public ProductDetail productDetail;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
