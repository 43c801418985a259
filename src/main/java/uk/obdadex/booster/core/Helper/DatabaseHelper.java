/*
 * Keeps a local SQLite store of task rows in List_table and photo records in Item_album, and turns
 * rows back into Item and Photo objects. Incoming ItemParcelable batches enter through
 * pushNewData, which skips any task number already stored, or through pushData, which inserts
 * unconditionally. The read methods map columns by position, so they depend on the column order
 * set in onCreate. Most read methods end by calling close() on the helper, so each later call
 * opens the database again through getReadableDatabase or getWritableDatabase.
 */
package uk.obdadex.booster.core.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.ItemParcelable;
import uk.obdadex.booster.core.data.Models.Item;
import uk.obdadex.booster.core.data.Models.Photo;

/**
 * One helper instance owns both tables; every method gets its database handle from this helper
 * rather than holding one in a field.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "base.db";
    public static final String TABLE_NAME_ITEM_ALBUM = "Item_album";
    public static final String TABLE_NAME_LIST = "List_table";
    /**
     * The ID column name is shared by both tables; in each it is the INTEGER PRIMARY KEY, so
     * SQLite assigns it whenever an insert leaves it out, as every insert here does.
     */
    public static final String Col_ID = "ID";
    public static final String Col_ID_LIST = "ID_LIST";
    public static final String Col_TYPE = "TYPE";
    public static final String Col_NAME = "NAME";
    public static final String Col_SDATE = "SDATE";
    /**
     * DESCRIPTION is also a column in both tables, so the same constant serves photo and task
     * rows.
     */
    public static final String Col_DESCRIPTION = "DESCRIPTION";
    public static final String Col_TASK_ID = "TASK_ID";
    public static final String Col_TASK_NUMBER = "TASK_NUMBER";
    public static final String Col_DEVICE = "DEVICE";
    public static final String Col_IMEI = "IMEI";
    public static final String Col_SN = "SN";
    public static final String Col_COMMENTS = "COMMENTS";
    public static final String Col_DUE_DATE = "DUE_DATE";
    /**
     * Stored as TEXT holding "true" or "false" from String.valueOf and read back with
     * Boolean.valueOf, which yields false for null or any other text.
     */
    public static final String Col_MEDIA_REQUIRED = "MEDIA_REQUIRED";
    public static final String Col_COMMENTS_REQUIRED = "COMMENTS_REQUIRED";
    public static final String Col_CREATED_BY = "CREATED_BY";
    public static final String Col_CREATED_ON = "CREATED_ON";
    public static final String Col_STATUS = "STATUS";


    /**
     * Schema version 1 is passed here, so onUpgrade runs only when this number is raised above the
     * version stored on the device.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here sets the positions used by the select * readers below: ID is 0,
        // TASK_ID is 1, and so on through COMMENTS_REQUIRED at 13.
        db.execSQL("create table " + TABLE_NAME_ITEM_ALBUM +
                "(" + Col_ID + " INTEGER PRIMARY KEY, " + Col_ID_LIST + " INTEGER, " + Col_TYPE + " INTEGER, " +
                Col_NAME + " TEXT, " + Col_SDATE + " DATE, " + Col_DESCRIPTION + " TEXT)");

        // MEDIA_REQUIRED and COMMENTS_REQUIRED come last so that a database whose columns were
        // added later by ALTER TABLE, which appends columns at the end, keeps the same positions
        // 12 and 13.
        db.execSQL("create table " + TABLE_NAME_LIST +
                "(" + Col_ID + " INTEGER PRIMARY KEY, " + Col_TASK_ID + " TEXT, " +
                Col_TASK_NUMBER + " TEXT, " + Col_DEVICE + " TEXT, " + Col_IMEI + " TEXT, " +
                Col_SN + " TEXT, " + Col_DESCRIPTION + " TEXT, " + Col_COMMENTS + " TEXT, " + Col_DUE_DATE + " TEXT, " +
                Col_CREATED_BY + " TEXT, " + Col_CREATED_ON + " TEXT, " + Col_STATUS + " INTEGER, " +
                Col_MEDIA_REQUIRED + " TEXT, " + Col_COMMENTS_REQUIRED + " TEXT" + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables with all their rows and builds them again empty; no data is
        // carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ITEM_ALBUM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LIST);
        onCreate(db);
    }

    /**
     * Returns only the items this call actually inserted, each carrying the row ID SQLite
     * assigned; entries whose task number is already stored, or whose insert fails, are left out
     * of the result.
     */
    public ArrayList<Item> pushNewData(ArrayList<ItemParcelable> itemParcelables) {
        ArrayList<Item> itemParcelables_new = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        for (ItemParcelable itemParcelable : itemParcelables) {
            // The lookup runs on the same handle that later inserts, so duplicates inside one
            // batch are caught too: if two entries share task number 42, the first is inserted and
            // the second finds that row and is skipped.
            Cursor c = db.rawQuery("select * from " + TABLE_NAME_LIST + " WHERE TASK_NUMBER=?", new String[]{itemParcelable.getTask_number()});
            if (c.getCount() <= 0) {
                // Integer.valueOf throws NumberFormatException when the task number or status text
                // is null or not a whole number, which aborts the whole batch and leaves earlier
                // entries already inserted.
                Item itemnew = new Item(
                        Integer.valueOf(itemParcelable.getId()),
                        itemParcelable.getTaskId(),
                        Integer.valueOf(itemParcelable.getTask_number()),
                        itemParcelable.getDevice(),
                        itemParcelable.getImei(),
                        itemParcelable.getSn(),
                        itemParcelable.getDescription(),
                        itemParcelable.getComments(),
                        itemParcelable.getDue_date(),
                        itemParcelable.getCreated_by(),
                        itemParcelable.getCreated_on(),
                        Integer.valueOf(itemParcelable.getStatus()),
                        Boolean.valueOf(itemParcelable.getIsMediaRequired()),
                        Boolean.valueOf(itemParcelable.getIsCommentsRequired()));
                // pushItem does not write the ID, so the value from getId() placed in the first
                // Item never reaches the table; the row ID comes back as the insert result.
                long id_l = pushItem(itemnew);
                if (id_l != -1) {
                    boolean mediaRequired = false;
                    boolean commentsRequired = false;
                    if (itemParcelable.getIsMediaRequired() != null)
                        mediaRequired = Boolean.valueOf(itemParcelable.getIsMediaRequired());
                    if (itemParcelable.getIsCommentsRequired() != null)
                        commentsRequired = Boolean.valueOf(itemParcelable.getIsCommentsRequired());
                    // The Item is rebuilt with the new row ID so callers can use the returned
                    // items to address these rows in getItem, updateItem or removeItem.
                    itemnew = new Item((int) id_l,
                            itemParcelable.getTaskId(),
                            Integer.valueOf(itemParcelable.getTask_number()),
                            itemParcelable.getDevice(),
                            itemParcelable.getImei(),
                            itemParcelable.getSn(),
                            itemParcelable.getDescription(),
                            itemParcelable.getComments(),
                            itemParcelable.getDue_date(),
                            itemParcelable.getCreated_by(),
                            itemParcelable.getCreated_on(),
                            Integer.valueOf(itemParcelable.getStatus()),
                            mediaRequired,
                            commentsRequired);
                    itemParcelables_new.add(itemnew);
                }
            }
            c.close();
        }
        return itemParcelables_new;
    }

    /**
     * Unlike pushNewData, this performs no duplicate check and inserts every entry, so calling it
     * twice with the same list stores each task twice.
     */
    public boolean pushData(ArrayList<ItemParcelable> itemParcelables) {
        long l = 0;
        for (ItemParcelable itemParcelable : itemParcelables){
            // The handle is fetched again on each pass; SQLiteOpenHelper returns the already open
            // database, so this does not open a new connection each time.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(Col_TASK_ID,itemParcelable.getTaskId());
            contentValues.put(Col_TASK_NUMBER,itemParcelable.getTask_number());
            contentValues.put(Col_DEVICE,itemParcelable.getDevice());
            contentValues.put(Col_IMEI,itemParcelable.getImei());
            contentValues.put(Col_SN,itemParcelable.getSn());
            contentValues.put(Col_DESCRIPTION,itemParcelable.getDescription());
            contentValues.put(Col_COMMENTS,itemParcelable.getComments());
            contentValues.put(Col_DUE_DATE,itemParcelable.getDue_date());
            contentValues.put(Col_CREATED_BY,itemParcelable.getCreated_by());
            contentValues.put(Col_CREATED_ON,itemParcelable.getCreated_on());
            contentValues.put(Col_STATUS,itemParcelable.getStatus());
            // String.valueOf on a null flag stores the text "null", which the readers turn into
            // false through Boolean.valueOf.
            contentValues.put(Col_MEDIA_REQUIRED, String.valueOf(itemParcelable.getIsMediaRequired()));
            contentValues.put(Col_COMMENTS_REQUIRED, String.valueOf(itemParcelable.getIsCommentsRequired()));
            long id = db.insert(TABLE_NAME_LIST, null, contentValues);
            if (id == -1){
                l = -1;
            }
            else {
                // l is overwritten on every pass, so the returned flag reflects only the last
                // insert; for example, inserts giving 5, -1, 7 end with l = 1 and return true, and
                // an empty list leaves l at 0 and also returns true.
                l = 1;
            }

        }
        return l != -1;
    }

    /**
     * Inserts one album row per Photo and returns false at the first failed insert; rows already
     * inserted in this call stay, since no transaction wraps the loop.
     */
    public boolean pushPhotos(ArrayList<Photo> photos) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (Photo photo : photos){
            ContentValues contentValues = new ContentValues();
            // Only these five columns are written; ID is assigned by SQLite, so any ID the Photo
            // carries is not stored.
            contentValues.put(Col_ID_LIST,photo.getId_list());
            contentValues.put(Col_TYPE,photo.getType());
            contentValues.put(Col_NAME,photo.getName());
            contentValues.put(Col_SDATE,photo.getSdate());
            contentValues.put(Col_DESCRIPTION,photo.getDescription());

            long id = db.insert(TABLE_NAME_ITEM_ALBUM,null,contentValues);
            if (id == -1){
                return false;
            }
        }
        // an empty list counts as nothing pushed
        return !photos.isEmpty();
    }

    /**
     * Single-photo form of pushPhotos: true when SQLite returns a row ID, false when insert
     * reports -1.
     */
    public boolean pushPhoto(Photo photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Col_ID_LIST,photo.getId_list());
        contentValues.put(Col_TYPE,photo.getType());
        contentValues.put(Col_NAME,photo.getName());
        contentValues.put(Col_SDATE,photo.getSdate());
        contentValues.put(Col_DESCRIPTION,photo.getDescription());

        long id = db.insert(TABLE_NAME_ITEM_ALBUM,null,contentValues);
        if (id == -1){
            return false;
        }
        return true;
    }

    /**
     * Returns the new row ID from insert, or -1 when the insert fails; callers such as pushNewData
     * treat -1 as nothing stored.
     */
    public long pushItem(Item item) {

        SQLiteDatabase db = this.getWritableDatabase();
        // older databases may lack these columns
        if (!isFieldExist(Col_MEDIA_REQUIRED)) {
            Log.e(Col_MEDIA_REQUIRED, "not exist!");
            // ALTER TABLE ADD COLUMN appends the column at the end of List_table, which keeps it
            // at the position the readers expect; the checks run before building the values so the
            // insert never names a missing column.
            db.execSQL("ALTER TABLE " + TABLE_NAME_LIST
                    + " ADD COLUMN " + Col_MEDIA_REQUIRED + " TEXT");
            Log.e(Col_MEDIA_REQUIRED, "Added!");
        }
        if (!isFieldExist(Col_COMMENTS_REQUIRED)) {
            Log.e(Col_COMMENTS_REQUIRED, "not exist!");
            db.execSQL("ALTER TABLE " + TABLE_NAME_LIST
                    + " ADD COLUMN " + Col_COMMENTS_REQUIRED + " TEXT");
            Log.e(Col_COMMENTS_REQUIRED, "Added!");
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(Col_TASK_ID,item.getTask_id());
        contentValues.put(Col_TASK_NUMBER,item.getTask_number());
        contentValues.put(Col_DEVICE,item.getDevice());
        contentValues.put(Col_IMEI,item.getImei());
        contentValues.put(Col_SN,item.getSn());
        contentValues.put(Col_DESCRIPTION,item.getDescription());
        contentValues.put(Col_COMMENTS,item.getComments());
        contentValues.put(Col_DUE_DATE,item.getDue_date());
        contentValues.put(Col_CREATED_BY,item.getCreated_by());
        contentValues.put(Col_CREATED_ON,item.getCreated_on());
        contentValues.put(Col_STATUS,item.getStatus());
        // The flags are written as text, matching the TEXT type of these columns in onCreate.
        contentValues.put(Col_MEDIA_REQUIRED, String.valueOf(item.getMediaRequired()));
        contentValues.put(Col_COMMENTS_REQUIRED, String.valueOf(item.getCommentsRequired()));
        return db.insert(TABLE_NAME_LIST,null,contentValues);
    }

    /**
     * Returns how many rows were deleted, 0 when no row has that ID; album rows are not touched
     * here.
     */
    public int removeItem(int item_id){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.delete(TABLE_NAME_LIST,Col_ID + "=?",new String[]{String.valueOf(item_id)});

    }

    /**
     * Rows are matched on TASK_NUMBER, not ID, and every row with that number is changed; the int
     * is turned into text, so 42 matches a stored "42" but not "042", since the column holds TEXT.
     */
    public void updateStatusItem(int status, int taskNumber, String comments) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(taskNumber)};

        ContentValues values = new ContentValues();
        values.put(Col_STATUS, status);
        values.put(Col_COMMENTS, comments);
        // The update count is discarded, so a task number with no row passes silently.
        db.update(TABLE_NAME_LIST, values, Col_TASK_NUMBER + " = ?", whereArgs);

    }

    /**
     * Every column, task number included, is overwritten from the Item; a field that is null in
     * the Item becomes NULL in the row rather than keeping its old value.
     */
    public boolean updateItem(Item item, int item_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] whereArgs = {String.valueOf(item_id)};
        ContentValues contentValues = new ContentValues();

        contentValues.put(Col_TASK_ID,item.getTask_id());
        contentValues.put(Col_TASK_NUMBER,item.getTask_number());
        contentValues.put(Col_DEVICE,item.getDevice());
        contentValues.put(Col_IMEI,item.getImei());
        contentValues.put(Col_SN,item.getSn());
        contentValues.put(Col_DESCRIPTION,item.getDescription());
        contentValues.put(Col_COMMENTS,item.getComments());
        contentValues.put(Col_DUE_DATE,item.getDue_date());
        contentValues.put(Col_CREATED_BY,item.getCreated_by());
        contentValues.put(Col_CREATED_ON,item.getCreated_on());
        contentValues.put(Col_STATUS,item.getStatus());
        contentValues.put(Col_MEDIA_REQUIRED, String.valueOf(item.getMediaRequired()));
        contentValues.put(Col_COMMENTS_REQUIRED, String.valueOf(item.getCommentsRequired()));
        long id = db.update(TABLE_NAME_LIST, contentValues, Col_ID + "=?", whereArgs);

        // update returns the number of rows changed, so no matching row is a failure.
        return id > 0;
    }

    /**
     * Deletes every album row linked to the given ID_LIST value and returns how many were removed,
     * 0 when there were none.
     */
    public int removePhotos(int id_list){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME_ITEM_ALBUM,Col_ID_LIST + "=" + id_list,null);
    }

    /**
     * Deletes at most one album row, as ID is the primary key; the result is 0 or 1.
     */
    public int removePhoto(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME_ITEM_ALBUM,Col_ID + "=" + id,null);
    }

    /**
     * Appends a TEXT column to Item_album and then closes the helper even when execSQL throws;
     * running it twice with the same name makes SQLite reject the duplicate column.
     */
    public void addField(String TABLE_NAME_ITEM_ALBUM_FIELD){
        try {
            SQLiteDatabase myDataBase = getReadableDatabase();
            myDataBase.execSQL
                    ("alter table " + TABLE_NAME_ITEM_ALBUM + " ADD COLUMN " + TABLE_NAME_ITEM_ALBUM_FIELD + " TEXT");
        }
        finally {
            close();
        }
    }

    public Boolean isFieldExist(String field) {
        Boolean FieldExist = false;
        SQLiteDatabase myDataBase = getReadableDatabase();
        Cursor c = myDataBase.rawQuery("PRAGMA table_info(" + TABLE_NAME_LIST + ")", null);
        while(c.moveToNext()) {
            if (c.getString(1).equals(field)) {
                FieldExist = true;
            }
        }
        c.close();
        return FieldExist;
    }

    /**
     * Gathers the rows whose STATUS is 0; the comparison value is bound as the text "0", which
     * SQLite converts to match the INTEGER column.
     */
    public ArrayList<Item> getOpenData() {
        ArrayList<Item> listItems = new ArrayList<>();
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            // select * depends on the column order from onCreate, so the positional reads below
            // break if a column is inserted anywhere but the end.
            Cursor c = db.rawQuery("select * from " + TABLE_NAME_LIST + " WHERE STATUS=?", new String[]{"0"});

            int id;
            String taskId;
            String task_number;
            String device;
            String imei;
            String sn;
            String description;
            String comments;
            String due_date;
            String created_by;
            String created_on;
            int status;
            boolean mediaRequired;
            boolean commentsRequired;

            while (c.moveToNext()) {
                id = c.getInt(0);
                taskId = c.getString(1);
                task_number = c.getString(2);
                device = c.getString(3);
                imei = c.getString(4);
                sn = c.getString(5);
                description = c.getString(6);
                comments = c.getString(7);
                due_date = c.getString(8);
                created_by = c.getString(9);
                created_on = c.getString(10);
                status = c.getInt(11);
                mediaRequired = false;
                commentsRequired = false;
            // Rows written before the flag columns existed hold NULL here, and those become false.
            if (c.getString(12) != null)
                mediaRequired = Boolean.valueOf(c.getString(12));
            if (c.getString(13) != null)
                commentsRequired = Boolean.valueOf(c.getString(13));
                Item item = new Item(id,
                        taskId,
                        Integer.valueOf(task_number),
                        device,
                        imei,
                        sn,
                        description,
                        comments,
                        due_date,
                        created_by,
                        created_on,
                        status,
                        mediaRequired,
                        commentsRequired);
                listItems.add(item);
            }
            c.close();
        }
        finally {
            // Runs after the cursor loop or on any exception, so the next call to any method
            // reopens the database.
            close();
        }
        return listItems;
    }

    /**
     * Same mapping as getOpenData, but selects rows whose STATUS is 1.
     */
    public ArrayList<Item> getCompletedData() {
        ArrayList<Item> listItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME_LIST + " WHERE STATUS=?", new String[]{"1"});

        int id;
        String taskId;
        String task_number;
        String device;
        String imei;
        String sn;
        String description;
        String comments;
        String due_date;
        String created_by;
        String created_on;
        int status;
        boolean mediaRequired;
        boolean commentsRequired;

        while (c.moveToNext()) {
            id = c.getInt(0);
            taskId = c.getString(1);
            task_number = c.getString(2);
            device = c.getString(3);
            imei = c.getString(4);
            sn = c.getString(5);
            description = c.getString(6);
            comments = c.getString(7);
            due_date = c.getString(8);
            created_by = c.getString(9);
            created_on = c.getString(10);
            status = c.getInt(11);
            mediaRequired = false;
            commentsRequired = false;
            if (c.getString(12) != null)
                mediaRequired = Boolean.valueOf(c.getString(12));
            if (c.getString(13) != null)
                commentsRequired = Boolean.valueOf(c.getString(13));
            Item item = new Item(id,
                    taskId,
                    Integer.valueOf(task_number),
                    device,
                    imei,
                    sn,
                    description,
                    comments,
                    due_date,
                    created_by,
                    created_on,
                    status,
                    mediaRequired,
                    commentsRequired);
            listItems.add(item);
        }
        c.close();

        return listItems;
    }

    public ArrayList<Item> getData() {
        ArrayList<Item> listItems = new ArrayList<>();
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            // Unlike the select * readers, this names its columns, so indices 0 to 13 follow this
            // projection rather than table order; rows come back sorted by ID, oldest insert
            // first.
            Cursor res =  db.query(TABLE_NAME_LIST,new String[]{Col_ID,Col_TASK_ID,Col_TASK_NUMBER,
                    Col_DEVICE,Col_IMEI,Col_SN,Col_DESCRIPTION,Col_COMMENTS,Col_DUE_DATE,
                    Col_CREATED_BY,Col_CREATED_ON,Col_STATUS, Col_MEDIA_REQUIRED, Col_COMMENTS_REQUIRED},null
                    ,null,null,null,Col_ID);

            int id;
            String taskId;
            String task_number;
            String device;
            String imei;
            String sn;
            String description;
            String comments;
            String due_date;
            String created_by;
            String created_on;
            int status;
            boolean mediaRequired;
            boolean commentsRequired;

            while (res.moveToNext()) {
                id = res.getInt(0);
                taskId = res.getString(1);
                task_number = res.getString(2);
                device = res.getString(3);
                imei = res.getString(4);
                sn = res.getString(5);
                description = res.getString(6);
                comments = res.getString(7);
                due_date = res.getString(8);
                created_by = res.getString(9);
                created_on = res.getString(10);
                status = res.getInt(11);
                mediaRequired = false;
                commentsRequired = false;
                // A NULL flag, as in rows created before the column was added, maps to false.
                if (res.getString(12) != null)
                    mediaRequired = Boolean.valueOf(res.getString(12));
                if (res.getString(13) != null)
                    commentsRequired = Boolean.valueOf(res.getString(13));
                Item item = new Item(id,
                        taskId,
                        Integer.valueOf(task_number),
                        device,
                        imei,
                        sn,
                        description,
                        comments,
                        due_date,
                        created_by,
                        created_on,
                        status,
                        mediaRequired,
                        commentsRequired);
                listItems.add(item);
            }
            res.close();
        }
        finally {
            close();
        }
        return listItems;
    }

    /**
     * Looks up one task row by its ID and returns null when no row matches; if several matched,
     * only the first would be used, but ID is the primary key.
     */
    public Item getItem(int id_list) {
        Item item = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("select * from " + TABLE_NAME_LIST + " WHERE ID=?", new String[]{id_list + ""});
            // getCount is checked before moveToFirst so that an empty result leaves item as null
            // instead of reading from a cursor with no row.
            if (c.getCount() > 0) {
                c.moveToFirst();

                int id;
                String taskId;
                String task_number;
                String device;
                String imei;
                String sn;
                String description;
                String comments;
                String due_date;
                String created_by;
                String created_on;
                int status;
                boolean mediaRequired;
                boolean commentsRequired;

                id = c.getInt(0);
                taskId = c.getString(1);
                task_number = c.getString(2);
                device = c.getString(3);
                imei = c.getString(4);
                sn = c.getString(5);
                description = c.getString(6);
                comments = c.getString(7);
                due_date = c.getString(8);
                created_by = c.getString(9);
                created_on = c.getString(10);
                status = c.getInt(11);
                mediaRequired = false;
                commentsRequired = false;
                if (c.getString(12) != null)
                    mediaRequired = Boolean.valueOf(c.getString(12));
                if (c.getString(13) != null)
                    commentsRequired = Boolean.valueOf(c.getString(13));
                item = new Item(id,
                        taskId,
                        Integer.valueOf(task_number),
                        device,
                        imei,
                        sn,
                        description,
                        comments,
                        due_date,
                        created_by,
                        created_on,
                        status,
                        mediaRequired,
                        commentsRequired);
            }
        }
        finally {
            close();
        }
        return item;
    }

    /**
     * Returns the largest album row ID linked to the given ID_LIST; the aggregate always yields
     * exactly one row, so moveToFirst succeeds even when nothing matches.
     */
    public int getMaxId(int id_list) {
        ArrayList<Photo> photos = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("select max(ID) from " + TABLE_NAME_ITEM_ALBUM + " where ID_LIST = " + id_list, null);
            c.moveToFirst();
            // The value is read before the finally block closes the helper, so the return value is
            // settled before the database is closed.
            return c.getInt(0);
        }
        finally {
            close();
        }
    }

    public ArrayList<Photo> getPhoto(int id_list) {
        ArrayList<Photo> photos = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Sorting by ID descending puts the most recently inserted photo first, since SQLite
            // assigns rising IDs.
            Cursor c = db.query(TABLE_NAME_ITEM_ALBUM, new String[]{Col_ID, Col_ID_LIST, Col_TYPE,
                    Col_NAME, Col_SDATE, Col_DESCRIPTION}, Col_ID_LIST + "=" + id_list, null, null, null
                    , Col_ID + " DESC");

            while (c.moveToNext()) {
                int id = c.getInt(0);
                // The parameter is reused to hold each row's ID_LIST, which always equals the
                // filter value because only matching rows are returned.
                id_list = c.getInt(1);
                int type = c.getInt(2);
                String name = c.getString(3);
                String sdate = c.getString(4);
                String description = c.getString(5);
                // The table has no image data column, so this last Photo argument is filled here
                // rather than read from the row.
                String base64 = "";
                photos.add(new Photo(id, id_list, type, name, sdate, description, base64));
            }

        } finally {
            close();
        }
        return photos;
    }

    public ArrayList<Photo> getPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Returns every album row regardless of ID_LIST, in ascending ID order, with the same
            // column mapping as getPhoto.
            Cursor c = db.query(TABLE_NAME_ITEM_ALBUM, new String[]{Col_ID, Col_ID_LIST, Col_TYPE,
                    Col_NAME, Col_SDATE, Col_DESCRIPTION}, null, null, null, null, Col_ID);

            while (c.moveToNext()) {
                int id = c.getInt(0);
                int id_list = c.getInt(1);
                int type = c.getInt(2);
                String name = c.getString(3);
                String sdate = c.getString(4);
                String description = c.getString(5);
                String base64 = "";
                photos.add(new Photo(id, id_list, type, name, sdate, description, base64));
            }
        } finally {
            close();
        }
        return photos;
    }

    /**
     * count(*) always returns one row, giving 0 for an empty table, so moveToFirst and getInt(0)
     * need no emptiness check.
     */
    public int getCountItems(){
        ArrayList<Item> listPhotos = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("select count(*) from " + TABLE_NAME_LIST, null);
            c.moveToFirst();
            return c.getInt(0);
        }
        finally {
            close();
        }
    }

    /**
     * Counts every Item_album row across all ID_LIST values; as in getCountItems, the count is
     * read before the finally block closes the helper.
     */
    public int getCountPhotos() {
        ArrayList<Item> listPhotos = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("select count(*) from " + TABLE_NAME_ITEM_ALBUM, null);
            c.moveToFirst();
            return c.getInt(0);
        }
        finally {
            close();
        }
    }
}
