// Facebook SDK stand-in: ShareContent, the base of the contents ShareDialog shares (link, photo,
// video).
package com.facebook.share.model;

public abstract class ShareContent implements PageContent {
}
