// Stand-in for the share SDK's message (no registry serves it).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
