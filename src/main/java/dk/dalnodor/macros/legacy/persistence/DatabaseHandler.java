/*
 * Keeps the app's SQLite store of logged food entries, saved food templates (foodstore) and dated
 * body weights, and migrates older schemas up to version 7. A single instance is shared through
 * get(). SQLiteOpenHelper calls onCreate on first open, or onUpgrade when the stored version is
 * lower. Each remaining method opens the database, runs one insert, query, update or delete, and
 * maps rows to or from FoodItem or BodyWeightEntry by column position. For that reason the layouts
 * created in onCreate and rebuilt in onUpgrade must keep the same column order.
 */
package dk.dalnodor.macros.legacy.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import dk.dalnodor.macros.legacy.FoodItem;
import dk.dalnodor.macros.model.BodyWeightEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Standard
    private static final int DATABASE_VERSION = 7;
    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion; each step there is guarded by that number.
     */
    private static final String DATABASE_NAME = "foodDatabase";
    private static final String TABLE_FOOD = "food";
    private static final String TABLE_FOODSTORE = "foodstore";

    // Food items
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_TITLE = "title";
    private static final String KEY_KCAL = "kcal";
    private static final String KEY_PROTEIN = "protein";
    private static final String KEY_CARBS = "carbs";
    private static final String KEY_FAT = "fat";
    private static final String KEY_SERVINGS = "servings";
    private static final String KEY_FIBER = "fiber";
    private static final String KEY_SUGAR = "sugar";
    private static final String KEY_SERVINGSIZE = "servingsize";
    private static final String KEY_UNIT = "unit";
    /**
     * Holds 1 for rows downloaded by DatabaseLoader; DatabaseDeleter and the version 7 migration
     * select rows by this value.
     */
    private static final String KEY_FROMDB = "fromdb";

    /**
     * Bodyweight items
     */
    private static final String TABLE_BODYWEIGHT = "bodyweight";
    private static final String KEY_WEIGHT = "weight";
    private static DatabaseHandler dbInstance;

    /**
     * The constructor is private, so instances come only from get().
     */
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Created lazily on the first call; every later call returns the same helper, and the context
     * passed then is ignored.
     */
    public static DatabaseHandler get(Context context) {
        if (dbInstance == null) {
            dbInstance = new DatabaseHandler(context);
        }
        return dbInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column positions are id 0, date 1, title 2, kcal 3, protein 4, carbs 5, fat 6, servings
        // 7, fiber 8, sugar 9, servingsize 10, unit 11. getAllFood reads rows by exactly these
        // positions.
        String CREATE_FOOD_TABLE = "CREATE TABLE " + TABLE_FOOD + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_DATE + " TEXT," +
                KEY_TITLE + " TEXT," +
                KEY_KCAL + " REAL," +
                KEY_PROTEIN + " REAL," +
                KEY_CARBS + " REAL," +
                KEY_FAT + " REAL," +
                KEY_SERVINGS + " REAL," +
                KEY_FIBER + " REAL," +
                KEY_SUGAR + " REAL," +
                KEY_SERVINGSIZE + " REAL," +
                KEY_UNIT + " TEXT" + ")";

        // Foodstore has no date or servings column and ends with fromdb at position 10, which
        // getAllFromFoodStore reads.
        String CREATE_FOODSTORE_TABLE = "CREATE TABLE " + TABLE_FOODSTORE + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_TITLE + " TEXT," +
                KEY_KCAL + " REAL," +
                KEY_PROTEIN + " REAL," +
                KEY_CARBS + " REAL," +
                KEY_FAT + " REAL," +
                KEY_FIBER + " REAL," +
                KEY_SUGAR + " REAL," +
                KEY_SERVINGSIZE + " REAL," +
                KEY_UNIT + " TEXT," +
                KEY_FROMDB + " INTEGER" + ")";

        // The date is the key, so each date holds at most one weight; insertWeight relies on this
        // to overwrite entries.
        String CREATE_BODYWEIGHT_TABLE = "CREATE TABLE " + TABLE_BODYWEIGHT + "(" +
                KEY_DATE + " TEXT PRIMARY KEY," +
                KEY_WEIGHT + " REAL" + ")";

        db.execSQL(CREATE_FOOD_TABLE);
        db.execSQL(CREATE_FOODSTORE_TABLE);
        db.execSQL(CREATE_BODYWEIGHT_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Add missing Fiber and Sugar columns
        if (oldVersion < 2) {
            // ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new columns.
            db.execSQL("ALTER TABLE " + TABLE_FOOD + " ADD COLUMN " + KEY_FIBER + " REAL;");
            db.execSQL("ALTER TABLE " + TABLE_FOOD + " ADD COLUMN " + KEY_SUGAR + " REAL;");
            db.execSQL("ALTER TABLE " + TABLE_FOODSTORE + " ADD COLUMN " + KEY_FIBER + " REAL;");
            db.execSQL("ALTER TABLE " + TABLE_FOODSTORE + " ADD COLUMN " + KEY_SUGAR + " REAL;");
        } else if (oldVersion == 2) {
            // Need to update, using temp tables

            String TEMP_FOOD_TABLE = "CREATE TABLE " + "tempTable" + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_DATE + " TEXT,"
                    + KEY_TITLE + " TEXT," +
                    KEY_KCAL + " REAL,"
                    + KEY_PROTEIN + " REAL," +
                    KEY_CARBS + " REAL,"
                    + KEY_FAT + " REAL," +
                    "amount" + " REAL," +
                    KEY_FIBER + " REAL," +
                    KEY_SUGAR + " REAL" + ")";

            String TEMP_FOODSTORE_TABLE = "CREATE TABLE " + "tempTable2" + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_TITLE + " TEXT," +
                    KEY_KCAL + " REAL," +
                    KEY_PROTEIN + " REAL," +
                    KEY_CARBS + " REAL," +
                    KEY_FAT + " REAL," +
                    KEY_FIBER + " REAL," +
                    KEY_SUGAR + " REAL" + ")";

            // Create temp tables
            db.execSQL(TEMP_FOOD_TABLE);
            db.execSQL(TEMP_FOODSTORE_TABLE);

            // Move data to those
            db.execSQL("INSERT INTO tempTable " +
                    "SELECT id, date, title, kcal, protein, carbs, fat, amount, fiber, sugar FROM food");
            db.execSQL("INSERT INTO tempTable2 " +
                    "SELECT id, title, kcal, protein, carbs, fat, fiber, sugar FROM foodstore");

            // Drop original tables
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOOD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOODSTORE);

            // Rename temp tables
            db.execSQL("ALTER TABLE tempTable RENAME TO food");
            db.execSQL("ALTER TABLE tempTable2 RENAME TO foodstore");
        }

        // Add servingsize and unit
        if (oldVersion < 4) {

            // servings takes the slot that amount held, keeping the final order that onCreate
            // uses.
            String TEMP_FOOD_TABLE = "CREATE TABLE " + "tempTable" + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_DATE + " TEXT,"
                    + KEY_TITLE + " TEXT," +
                    KEY_KCAL + " REAL,"
                    + KEY_PROTEIN + " REAL," +
                    KEY_CARBS + " REAL,"
                    + KEY_FAT + " REAL," +
                    KEY_SERVINGS + " REAL," +
                    KEY_FIBER + " REAL," +
                    KEY_SUGAR + " REAL," +
                    KEY_SERVINGSIZE + " REAL," +
                    KEY_UNIT + " TEXT" + ")";

            String TEMP_FOODSTORE_TABLE = "CREATE TABLE " + "tempTable2" + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_TITLE + " TEXT," +
                    KEY_KCAL + " REAL," +
                    KEY_PROTEIN + " REAL," +
                    KEY_CARBS + " REAL," +
                    KEY_FAT + " REAL," +
                    KEY_FIBER + " REAL," +
                    KEY_SUGAR + " REAL," +
                    KEY_SERVINGSIZE + " REAL," +
                    KEY_UNIT + " TEXT" + ")";

            // Create temp tables
            db.execSQL(TEMP_FOOD_TABLE);
            db.execSQL(TEMP_FOODSTORE_TABLE);

            // Move data to those
            db.execSQL("INSERT INTO tempTable " +
                    "SELECT " +
                    "id, date, title, kcal, protein, carbs, fat, amount, fiber, sugar, null, null " +
                    "FROM food");
            db.execSQL("INSERT INTO tempTable2 " +
                    "SELECT id, title, kcal, protein, carbs, fat, fiber, sugar, null, null FROM foodstore");

            // Drop original tables
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOOD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOODSTORE);

            // Rename temp tables
            db.execSQL("ALTER TABLE tempTable RENAME TO food");
            db.execSQL("ALTER TABLE tempTable2 RENAME TO foodstore");

            /* UPDATE DATABASES */
            // Convert servings of all items in food table to 100 g portions (x/100)
            db.execSQL("UPDATE food" +
                    " SET servings = servings/100;");
            // Set servingsize of all items to default 100 (g)
            db.execSQL("UPDATE food" +
                    " SET servingsize = 100;");
            db.execSQL("UPDATE food" +
                    " SET unit = 'g';");
            // Foodstore rows get the same default of 100 g per serving.
            db.execSQL("UPDATE foodstore" +
                    " SET servingsize = 100;");
            db.execSQL("UPDATE foodstore" +
                    " SET unit = 'g';");
        }

        // Creates the same bodyweight table that onCreate makes, for databases from before version
        // 5.
        if (oldVersion < 5) {
            String CREATE_BODYWEIGHT_TABLE = "CREATE TABLE " + TABLE_BODYWEIGHT + "(" +
                    KEY_DATE + " TEXT PRIMARY KEY," +
                    KEY_WEIGHT + " REAL" + ")";
            db.execSQL(CREATE_BODYWEIGHT_TABLE);
        }

        // If user has upgraded from old version, add new column to distinguish between
        // Online database entries, and user manual ones
        if (oldVersion < 6) {
            // This comes after the version 4 rebuild, which would otherwise drop the new column;
            // appended last, it lands at position 10 as in onCreate. Rows that receive the column
            // here hold NULL, so the version 7 delete, which matches fromdb = 1, keeps them.
            db.execSQL("ALTER TABLE " + TABLE_FOODSTORE + " ADD COLUMN " + KEY_FROMDB + " INTEGER;");
        }

        // Remove old online database entries in all users
        if (oldVersion < 7) {
            // Remove from foodstore
            db.execSQL("DELETE FROM " + TABLE_FOODSTORE + " WHERE " + KEY_FROMDB + " = 1;");
        }

    }

    // ADDING ENTRIES

    // Add new food item
    public void addFoodItem(FoodItem item) {

        SQLiteDatabase db = this.getWritableDatabase();

        // The id is assigned by AUTOINCREMENT; the item's own id is not written.
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, item.getDate());
        values.put(KEY_TITLE, item.getTitle());
        values.put(KEY_KCAL, item.getKcal());
        values.put(KEY_PROTEIN, item.getProtein());
        values.put(KEY_CARBS, item.getCarbs());
        values.put(KEY_FAT, item.getFat());
        values.put(KEY_SERVINGS, item.getServings());
        values.put(KEY_FIBER, item.getFiber());
        values.put(KEY_SUGAR, item.getSugar());
        values.put(KEY_SERVINGSIZE, item.getServingSize());
        values.put(KEY_UNIT, item.getUnit());

        db.insert(TABLE_FOOD, null, values);

        // Closing the helper's database is allowed, because the next getWritableDatabase or
        // getReadableDatabase call reopens it.
        db.close();

    }

    // Add item to foodstore
    public void addFoodStoreItem(FoodItem item) {
        // As with the food table, the row id comes from AUTOINCREMENT and no date or servings are
        // stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, item.getTitle());
        values.put(KEY_KCAL, item.getKcal());
        values.put(KEY_PROTEIN, item.getProtein());
        values.put(KEY_CARBS, item.getCarbs());
        values.put(KEY_FAT, item.getFat());
        values.put(KEY_FIBER, item.getFiber());
        values.put(KEY_SUGAR, item.getSugar());
        values.put(KEY_SERVINGSIZE, item.getServingSize());
        values.put(KEY_UNIT, item.getUnit());
        // Stores the online flag that DatabaseDeleter and the version 7 migration use to find
        // downloaded entries.
        values.put(KEY_FROMDB, item.isFromOnlineDatabase());

        db.insert(TABLE_FOODSTORE, null, values);

        db.close();
    }

    // GETTING SPECIFIC ITEMS

    // Getting food item
    public FoodItem getFoodItem(String title) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Matches the title exactly; with no ORDER BY, when several rows share a title only the
        // first one returned is read.
        Cursor cursor = db.query(
                TABLE_FOOD,
                new String[] {
                        KEY_DATE,
                        KEY_TITLE,
                        KEY_KCAL,
                        KEY_PROTEIN,
                        KEY_CARBS,
                        KEY_FAT,
                        KEY_SERVINGS,
                        KEY_FIBER,
                        KEY_SUGAR,
                        KEY_SERVINGSIZE,
                        KEY_UNIT
                },
                KEY_TITLE + "=?",
                new String[] { title },
                null,
                null,
                null,
                null
        );

        // No row matches the title: there is no item.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Projected positions are date 0, title 1, kcal 2, protein 3, carbs 4, fat 5, servings 6,
        // fiber 7, sugar 8, servingsize 9, unit 10. The constructor receives title before date,
        // fiber and sugar before servings, and a final 0. The id is not selected, so it is never
        // set from the row.
        FoodItem foodItem = new FoodItem(
                cursor.getString(1),
                cursor.getString(0),
                cursor.getDouble(2),
                cursor.getDouble(3),
                cursor.getDouble(4),
                cursor.getDouble(5),
                cursor.getDouble(7),
                cursor.getDouble(8),
                cursor.getDouble(6),
                cursor.getDouble(9),
                cursor.getString(10),
                0
        );

        cursor.close();

        return foodItem;
    }

    // Getting food store item
    public FoodItem getFoodStoreItem(String title) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_FOODSTORE,
                new String[] {
                        KEY_TITLE, // 0
                        KEY_KCAL, // 1
                        KEY_PROTEIN, // 2
                        KEY_CARBS, // 3
                        KEY_FAT, // 4
                        KEY_FIBER, // 5
                        KEY_SUGAR, // 6
                        KEY_SERVINGSIZE, // 7
                        KEY_UNIT, // 8
                        KEY_FROMDB // 9
                },
                KEY_TITLE + "=?",
                new String[] { title },
                null,
                null,
                null,
                null
        );

        // Returns null when no foodstore row has this title.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Foodstore has no date, so null is passed; servings is the constant 1, and the last
        // argument is the stored fromdb flag.
        FoodItem foodItem = new FoodItem(
                cursor.getString(0),
                null,
                cursor.getDouble(1),
                cursor.getDouble(2),
                cursor.getDouble(3),
                cursor.getDouble(4),
                cursor.getDouble(5),
                cursor.getDouble(6),
                1,
                cursor.getDouble(7),
                cursor.getString(8),
                cursor.getInt(9)
        );

        cursor.close();

        return foodItem;
    }

    // GETTING ALL ITEMS

    // Get ALL food items
    public List<FoodItem> getAllFood() {

        List<FoodItem> foodItemList = new ArrayList<FoodItem>();
        // SELECT * hands back columns in table order, so the positions 0 to 11 read below depend
        // on the layout built in onCreate and onUpgrade.
        String selectQuery = "SELECT  * FROM " + TABLE_FOOD;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table leaves moveToFirst false and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                FoodItem foodItem = new FoodItem();
                foodItem.setId(cursor.getInt(0));
                foodItem.setDate(cursor.getString(1));
                foodItem.setTitle(cursor.getString(2));
                foodItem.setKcal(cursor.getDouble(3));
                foodItem.setProtein(cursor.getDouble(4));
                foodItem.setCarbs(cursor.getDouble(5));
                foodItem.setFat(cursor.getDouble(6));
                foodItem.setServings(cursor.getDouble(7));
                foodItem.setFiber(cursor.getDouble(8));
                foodItem.setSugar(cursor.getDouble(9));
                foodItem.setServingSize(cursor.getDouble(10));
                foodItem.setUnit(cursor.getString(11));
                foodItemList.add(foodItem);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodItemList;
    }

    // Get all food items for a given date
    public List<FoodItem> getAllFood(String dateQuery) {

        List<FoodItem> foodItemList = new ArrayList<>();
        // The date is bound as a parameter and compared as text, so it must be formatted exactly
        // like the stored dates.
        String selectQuery = "SELECT * FROM " + TABLE_FOOD + " WHERE date = ?";

        // Create db connection and run raw_query
        SQLiteDatabase db = this.getWritableDatabase();
        // For a String argument, String.valueOf returns the same text, except that null becomes
        // the string "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(dateQuery) });

        if (cursor.moveToFirst()) {
            do {
                FoodItem foodItem = new FoodItem();
                foodItem.setId(cursor.getInt(0));
                foodItem.setDate(cursor.getString(1));
                foodItem.setTitle(cursor.getString(2));
                foodItem.setKcal(cursor.getDouble(3));
                foodItem.setProtein(cursor.getDouble(4));
                foodItem.setCarbs(cursor.getDouble(5));
                foodItem.setFat(cursor.getDouble(6));
                foodItem.setServings(cursor.getDouble(7));
                foodItem.setFiber(cursor.getDouble(8));
                foodItem.setSugar(cursor.getDouble(9));
                foodItem.setServingSize(cursor.getDouble(10));
                foodItem.setUnit(cursor.getString(11));
                foodItemList.add(foodItem);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodItemList;
    }

    // Get ALL food items from food store
    public List<FoodItem> getAllFromFoodStore() {
        List<FoodItem> foodItemList = new ArrayList<FoodItem>();
        // Foodstore positions run from id 0 to fromdb 10, matching onCreate and the column
        // appended in the version 6 migration.
        String selectQuery = "SELECT * FROM " + TABLE_FOODSTORE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                FoodItem foodItem = new FoodItem();
                foodItem.setId(cursor.getInt(0));
                foodItem.setTitle(cursor.getString(1));
                foodItem.setKcal(cursor.getDouble(2));
                foodItem.setProtein(cursor.getDouble(3));
                foodItem.setCarbs(cursor.getDouble(4));
                foodItem.setFat(cursor.getDouble(5));
                foodItem.setFiber(cursor.getDouble(6));
                foodItem.setSugar(cursor.getDouble(7));
                foodItem.setServingSize(cursor.getDouble(8));
                foodItem.setUnit(cursor.getString(9));
                foodItem.setFromOnlineDatabase(cursor.getInt(10));
                foodItemList.add(foodItem);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodItemList;
    }

    // Same as above but with a search title option as well
    public List<FoodItem> getAllFromFoodStore(String query) throws SQLiteException {
        List<FoodItem> foodItemList = new ArrayList<FoodItem>();
        // Surrounding the query with % finds it anywhere in the title, so "rice" matches "Brown
        // rice". SQLite's LIKE ignores case for ASCII letters, and % or _ typed in the query act
        // as wildcards.
        String selectQuery = "SELECT * FROM " + TABLE_FOODSTORE + " WHERE title LIKE ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + query + "%" });

        if (cursor.moveToFirst()) {
            do {
                FoodItem foodItem = new FoodItem();
                foodItem.setId(cursor.getInt(0));
                foodItem.setTitle(cursor.getString(1));
                foodItem.setKcal(cursor.getDouble(2));
                foodItem.setProtein(cursor.getDouble(3));
                foodItem.setCarbs(cursor.getDouble(4));
                foodItem.setFat(cursor.getDouble(5));
                foodItem.setFiber(cursor.getDouble(6));
                foodItem.setSugar(cursor.getDouble(7));
                foodItem.setServingSize(cursor.getDouble(8));
                foodItem.setUnit(cursor.getString(9));
                foodItem.setFromOnlineDatabase(cursor.getInt(10));
                foodItemList.add(foodItem);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return foodItemList;

    }

    // UPDATING ITEMS
    // Update food item
    public int updateFoodItem(FoodItem foodItem) {

        // Rows are matched by id, and the date is not written, so a logged entry keeps its
        // original date. Returns the number of rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, foodItem.getTitle());
        values.put(KEY_KCAL, foodItem.getKcal());
        values.put(KEY_CARBS, foodItem.getCarbs());
        values.put(KEY_PROTEIN, foodItem.getProtein());
        values.put(KEY_FAT, foodItem.getFat());
        values.put(KEY_FIBER, foodItem.getFiber());
        values.put(KEY_SUGAR, foodItem.getSugar());
        values.put(KEY_SERVINGS, foodItem.getServings());
        values.put(KEY_SERVINGSIZE, foodItem.getServingSize());
        values.put(KEY_UNIT, foodItem.getUnit());

        return db.update(TABLE_FOOD,
                values,
                KEY_ID + " = ?",
                new String[] {String.valueOf(foodItem.getId())}
        );

    }

    // Update food store item
    public int updateFoodStoreItem(FoodItem foodItem) {

        // Same as updateFoodItem but for foodstore, also rewriting the online flag; returns the
        // changed row count.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, foodItem.getTitle());
        values.put(KEY_KCAL, foodItem.getKcal());
        values.put(KEY_CARBS, foodItem.getCarbs());
        values.put(KEY_PROTEIN, foodItem.getProtein());
        values.put(KEY_FAT, foodItem.getFat());
        values.put(KEY_FIBER, foodItem.getFiber());
        values.put(KEY_SUGAR, foodItem.getSugar());
        values.put(KEY_SERVINGSIZE, foodItem.getServingSize());
        values.put(KEY_UNIT, foodItem.getUnit());
        values.put(KEY_FROMDB, foodItem.isFromOnlineDatabase());

        return db.update(TABLE_FOODSTORE,
                values,
                KEY_ID + " = ?",
                new String[] {String.valueOf(foodItem.getId())});

    }

    // DELETING ITEMS
    // Delete food item
    public void deleteFoodItem(FoodItem foodItem) {
        // Deletes by id; an id with no row deletes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FOOD, KEY_ID + " = ?", new String[] {String.valueOf(foodItem.getId())});
        db.close();
    }

    // Delete foodstore item
    public void deleteFoodStoreItem(FoodItem foodItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FOODSTORE, KEY_ID + " = ?", new String[]{String.valueOf(foodItem.getId())});
        db.close();
    }

    // WEIGHT FUNCTIONS

    // INSERT weight
    public void insertWeight(String date, float weight) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Because date is the primary key, CONFLICT_REPLACE turns a second save on the same date
        // into an overwrite. Saving 80.5 and then 80.1 for one date leaves only 80.1.
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, date);
        values.put(KEY_WEIGHT, weight);
        // if insert fails, replace with new
        db.insertWithOnConflict(TABLE_BODYWEIGHT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    // Get SPECIFIC weight entry (given date)
    public HashMap<String, Float> getWeightEntry(String dateQuery) {

        // Keyed by date; it holds at most one entry because dates are unique, and it is empty when
        // nothing is saved for that date.
        HashMap<String, Float> weightEntry = new HashMap<String, Float>();
        String selectQuery = "SELECT * FROM "+ TABLE_BODYWEIGHT + " WHERE date = ?";

        // Create db connection and run raw_query
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(dateQuery) });

        if (cursor.moveToFirst()) {
            do {
                weightEntry.put(cursor.getString(0), cursor.getFloat(1));
            } while(cursor.moveToNext());
        }
        cursor.close();

        return weightEntry;
    }

    // Get ALL weight entries
    public List<BodyWeightEntry> getAllWeightEntries() throws SQLiteException {

        List<BodyWeightEntry> weightEntryList = new ArrayList<>();
        // There is no ORDER BY, so entries come back in whatever order SQLite returns them.
        String selectQuery = "SELECT * FROM " + TABLE_BODYWEIGHT;

        // Create DB connection and run raw query
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // Map to BodyWeightEntry
                BodyWeightEntry bodyWeightEntry = new BodyWeightEntry();
                bodyWeightEntry.setDate(cursor.getString(0));
                bodyWeightEntry.setWeight(cursor.getFloat(1));
                weightEntryList.add(bodyWeightEntry);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return weightEntryList;
    }

    // Test if exists in foodstore (the title is bound as a query argument)
    public boolean exists(String title, double protein, double carbs, double fat,
                          double servingsize) {

        // Create DB connection and run raw query
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the title is bound. The four numbers are written into the SQL text in Java's double
        // format and compared with =, so a match needs exactly equal stored values: 12.5 matches
        // 12.5 but not 12.4999. kcal, fiber, sugar and unit are not compared.
        String query =
                "SELECT 1 FROM " + TABLE_FOODSTORE + " WHERE " + KEY_TITLE +
                        " = ? AND " + KEY_PROTEIN +
                        " = " + protein + " AND " + KEY_CARBS + " = " + carbs + " AND " +
                        KEY_FAT + " = " + fat + " AND " + KEY_SERVINGSIZE + " = " + servingsize;

        // Any matching row makes getCount positive, which counts as existing.
        Cursor cursor = db.rawQuery(query, new String[] { title });

        // Return result
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;

    }

}
