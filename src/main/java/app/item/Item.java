package app.item;

public interface Item {
    /**
     * The numeric id that ItemFactory.findItemById matches against.
     */
    int getId();

    String describe(int count);

    /**
     * LifeCounter treats count as a signed delta that it adds to the amount.
     */
    void consume(int count);

}
