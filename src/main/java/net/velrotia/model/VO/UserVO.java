package net.velrotia.model.VO;

import java.util.List;

/**
 * 组织架构VO
 */
public class UserVO extends AbstractVO<List<AddressBookActivityVO.DataBean.AdminListBean>> {
}
