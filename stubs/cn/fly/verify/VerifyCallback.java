// Stand-in for FlyVerify's one-key login callback (cn.fly.verify.VerifyCallback).
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

public interface VerifyCallback {

    void onComplete(VerifyResult result);

    void onFailure(VerifyException e);

    void onOtherLogin();

    void onUserCanceled();
}
