/*
 * Plain holder for one row of the legacy food and foodstore tables, with a getter and setter per
 * column and no logic of its own. Callers either fill it through the long constructor or build it
 * empty and set each field. The id is never set by a constructor, only by setId.
 */
package dk.dalnodor.macros.legacy;

/**
 * Row of the legacy food and foodstore tables. Log rows carry a date and servings; foodstore rows
 * carry fromOnlineDatabase (1 for rows downloaded from the online database).
 */
public class FoodItem {

    /**
     * Left at 0 by both constructors, so an object is not tied to a row until setId is called.
     */
    private int id;
    private String date;
    private String title;
    /**
     * The long constructor does not take a barcode, so it stays null unless setBarcode is called.
     */
    private String barcode;
    private double kcal;
    private double protein;
    private double carbs;
    private double fat;
    private double fiber;
    private double sugar;
    /**
     * servings is a count of servings, kept apart from servingSize, which is the amount of one
     * serving in unit.
     */
    private double servings;
    private double servingSize;
    private String unit;
    private int fromOnlineDatabase;

    /**
     * Leaves every field at its Java default (0, 0.0 or null) so the fields can be filled one by
     * one.
     */
    public FoodItem() {
    }

    /**
     * Sets every field except id and barcode, and takes them in this order: title before date.
     */
    public FoodItem(String title, String date, double kcal, double protein, double carbs,
                    double fat, double fiber, double sugar, double servings, double servingSize,
                    String unit, int fromOnlineDatabase) {
        this.title = title;
        this.date = date;
        this.kcal = kcal;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.fiber = fiber;
        this.sugar = sugar;
        this.servings = servings;
        this.servingSize = servingSize;
        this.unit = unit;
        this.fromOnlineDatabase = fromOnlineDatabase;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getCarbs() {
        return carbs;
    }

    public void setCarbs(double carbs) {
        this.carbs = carbs;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getFiber() {
        return fiber;
    }

    public void setFiber(double fiber) {
        this.fiber = fiber;
    }

    public double getSugar() {
        return sugar;
    }

    public void setSugar(double sugar) {
        this.sugar = sugar;
    }

    public double getServings() {
        return servings;
    }

    public void setServings(double servings) {
        this.servings = servings;
    }

    public double getServingSize() {
        return servingSize;
    }

    public void setServingSize(double servingSize) {
        this.servingSize = servingSize;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    // An int flag, not a boolean: the foodstore table stores it as INTEGER.
    public int isFromOnlineDatabase() {
        return fromOnlineDatabase;
    }

    public void setFromOnlineDatabase(int fromOnlineDatabase) {
        this.fromOnlineDatabase = fromOnlineDatabase;
    }
}
