package app.item;

public interface Item {
    /**
     * The numeric id that ItemFactory.findItemById matches against.
     */
    int getId();

    String describe(int count);

    /**
     * Adds count to the amount; LifeCounter also takes a negative count, which removes lives.
     */
    void add(int count);

}
