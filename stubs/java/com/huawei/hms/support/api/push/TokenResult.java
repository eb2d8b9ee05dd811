// Stand-in for Huawei HMS' com.huawei.hms.support.api.push.TokenResult.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
