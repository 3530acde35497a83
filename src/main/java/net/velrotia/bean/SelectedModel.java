/*
 * Serializable id and name of one chosen vehicle model, produced from VehicleType model rows by
 * selectedModel.
 */
package net.velrotia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中的一款车型
 */
public class SelectedModel implements Serializable {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    /**
     * 把勾选的车型转成可提交、可保存的列表
     */
    public static List<SelectedModel> selectedModel(List<VehicleType.DataBean.ModelListBean> list) {
        // Copies every row it is given, in order, without looking at getIsChecked, so callers must
        // pass only the ticked models. A null list throws NullPointerException at the loop.
        List<SelectedModel> ret = new ArrayList<>();
        for (VehicleType.DataBean.ModelListBean bean : list) {
            SelectedModel model = new SelectedModel();
            model.id = bean.getId();
            model.name = bean.getName();
            ret.add(model);
        }
        return ret;
    }
}
