/*
 * Pairs an activity class with a MapBean of extras, with only getters and setters.
 */
package net.velrotia.bean;

public class ActivityExra {

    Class activityClass;
    MapBean exra;

    public Class getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public MapBean getExra() {
        return exra;
    }

    public void setExra(MapBean exra) {
        this.exra = exra;
    }
}
