/*
 * Carries a single page index, set in the constructor and read back by getPageIndex.
 */
package app.model.holders;

public class PageIndexHolder {
    private int pageIndex;

    public PageIndexHolder(int pageIndex){
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
