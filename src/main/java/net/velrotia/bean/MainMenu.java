package net.velrotia.bean;

/**
 * 首页菜单项：名称和图标
 */
public class MainMenu {
    private String menuName;
    private int image;

    public MainMenu(String menuName, int image) {
        this.menuName = menuName;
        this.image = image;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getImage() {
        return image;
    }
}
