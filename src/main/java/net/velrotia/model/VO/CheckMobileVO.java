/*
 * Response type whose payload is a single CollectionInfo, the same as in CollectionInfoVO.
 */
package net.velrotia.model.VO;

import net.velrotia.bean.CollectionInfo;

public class CheckMobileVO extends AbstractVO<CollectionInfo> {
}
