// Stand-in for FlyVerify's pre-verification callback (cn.fly.verify.PreVerifyCallback).
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public interface PreVerifyCallback {

    void onComplete(Void data);

    void onFailure(VerifyException e);
}
