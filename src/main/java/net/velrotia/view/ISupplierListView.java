/*
 * Fixes IRequestView's data type to SupplierListVO and adds no members of its own.
 */
package net.velrotia.view;

import net.velrotia.model.VO.SupplierListVO;

public interface ISupplierListView extends IRequestView<SupplierListVO> {
}
