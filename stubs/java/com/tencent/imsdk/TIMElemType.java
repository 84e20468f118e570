/* Stand-in for the Tencent IM SDK (not rebuilt, see README): holds only what the app calls. */
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Face, Image, Sound, Video, GroupTips, File, Custom, UGC, Location
}
