/*
 * Response type whose payload is one page of CollectionList items plus a hasNext flag.
 */
package net.velrotia.model.VO;

import java.util.List;

import net.velrotia.bean.CollectionList;

public class CollectionListVO extends AbstractVO<CollectionListVO.Data> {
    /**
     * Non-static inner class tied to an enclosing CollectionListVO; hasNext defaults to false, so
     * an unset flag reads as having no further page.
     */
    public class Data {
        private List<CollectionList> collectionLists;
        private boolean hasNext;

        public List<CollectionList> getCollectionLists() {
            return collectionLists;
        }

        public void setCollectionLists(List<CollectionList> collectionLists) {
            this.collectionLists = collectionLists;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }
    }
}
