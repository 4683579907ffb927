/*
 * Carries the category and store id lists that filter a feed; the constructor is private, so
 * instances come from Builder.
 */
package nl.brabetor.app.network;

import java.util.Collections;
import java.util.List;

public class FeedFilter {


    private FeedFilter(List<Integer> categories, List<Integer> storeIds) {
        this.categoryIds = categories;
        this.storeIds = storeIds;
    }

    public List<Integer> categoryIds;

    public List<Integer> storeIds;

    public static class Builder {

        private List<Integer> categories;
        private List<Integer> storeIds;

        public Builder withCategories(List<Integer> categories) {
            this.categories = categories;
            return this;
        }

        /**
         * Replaces any earlier list with an immutable one-element list.
         */
        public Builder withCategory(int categoryId) {
            this.categories = Collections.singletonList(categoryId);
            return this;
        }

        /**
         * Passes the builder's list references straight into the filter.
         */
        public FeedFilter build () {
            return new FeedFilter(categories, storeIds);
        }
    }
}
