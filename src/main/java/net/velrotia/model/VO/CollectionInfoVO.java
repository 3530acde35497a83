/*
 * Response type whose payload is a single CollectionInfo, the same as in CheckMobileVO.
 */
package net.velrotia.model.VO;

import net.velrotia.bean.CollectionInfo;

public class CollectionInfoVO extends AbstractVO<CollectionInfo> {
}
