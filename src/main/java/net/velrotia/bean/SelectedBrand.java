/*
 * Serializable record of a chosen repair brand, covering either the whole brand or a set of models
 * under it, with a display name and a type string. createModel builds the model-scoped form; other
 * forms are put together through the setters.
 */
package net.velrotia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选中的维修品牌：type 为 "brand" 表示整个品牌，否则 modelList 是选中的车型
 */
public class SelectedBrand implements Serializable {
    private Long id;
    private String name;
    private String showName;
    private String type;
    /**
     * Set only by createModel and with no setter, so a brand built with new and the setters keeps
     * a null model list.
     */
    private List<SelectedModel> modelList;

    /**
     * Sets type to "model" and stores the given list as it is, so later changes to that list show
     * up in this object.
     */
    public static SelectedBrand createModel(Long id, String name, String showName, List<SelectedModel> modelList) {
        SelectedBrand brand = new SelectedBrand();
        brand.id = id;
        brand.name = name;
        brand.showName = showName;
        brand.type = "model";
        brand.modelList = modelList;
        return brand;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SelectedModel> getModelList() {
        return modelList;
    }
}
