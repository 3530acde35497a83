package net.velrotia.model.VO;

import net.velrotia.bean.Login;

/**
 * 登录接口返回VO
 */
public class LoginVO extends AbstractVO<Login> {
}
