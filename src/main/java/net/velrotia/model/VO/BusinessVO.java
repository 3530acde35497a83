/*
 * Response type whose payload is a Data object holding a list of Business categories.
 */
package net.velrotia.model.VO;

import java.util.List;

import net.velrotia.bean.Business;

public class BusinessVO extends AbstractVO<BusinessVO.Data> {

    /**
     * Non-static inner class, so every Data needs an enclosing BusinessVO instance.
     */
    public class Data {
        private List<Business> categories;

        public List<Business> getCategories() {
            return categories;
        }

        public void setCategories(List<Business> categories) {
            this.categories = categories;
        }
    }
}
