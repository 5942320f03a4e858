// Stand-in for the Tencent QQ SDK: a QQ error (never produced by the stand-in).
package com.tencent.tauth;

public class UiError {
}
