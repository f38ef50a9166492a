/*
 * Base for items carrying an enabled flag, a name and an order number, sorted by that order.
 */
package app.model3;

public abstract class PrioritizedItem implements Comparable<PrioritizedItem> {

    protected boolean enabled;
    protected int order;
    protected String name = "";

    @Override
    public int compareTo(PrioritizedItem o) {
        // Ascending by order only; equal orders compare as 0 whatever the name or flag.
        return Integer.compare(this.order, o.order);
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

}
