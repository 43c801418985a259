/*
 * Serves the same in-memory item list and lookups as DataProvider, with six items built from one
 * sample record. It adds writeItemList, which saves a bitmap in the background. That method builds
 * a directory under the app's external Pictures folder and hands the bitmap to an AsyncPhotoWrite.
 * Its state callbacks go to a listener that does nothing.
 */
package uk.obdadex.booster.core.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import uk.obdadex.booster.core.AsyncTasks.AsyncPhotoWrite;
import uk.obdadex.booster.core.AsyncTasks.interfaces.writeStateListener;
import uk.obdadex.booster.core.data.Models.Item;

public class FakeDataProvider {

    private static FakeDataProvider sInstance = new FakeDataProvider();

    private Item item1 = new Item(0,"12354",0,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);

    private Item item2 = new Item(1,"12354",1,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);
    private Item item3 = new Item(2,"12354",2,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);

    private Item item4 = new Item(3,"12354",3,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);
    private Item item5 = new Item(4,"12354",4,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);
    private Item item6 = new Item(5,"12354",5,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);

    private ArrayList<Item> itemList = new ArrayList<>();

    /**
     * Only item1 and item2 are added to the list, so getItemById finds ids 0 and 1 and returns
     * null for ids 2 to 5.
     */
    public FakeDataProvider(){
        itemList.add(item1);
        itemList.add(item2);
    }

    public static FakeDataProvider getInstance(){
        return sInstance;
    }

    public ArrayList<Item> getItemList(Context context){
        return itemList;
    }

    public Item getItemById(int id){
        for (Item i : itemList){
            if (id == i.getId()){
                return i;
            }
        }
        return null;
    }

    public void removeItem(int id){
    }

    /**
     * writeItemList dereferences this field, so it must be assigned from within this package
     * before that call.
     */
    Context context;

    @SuppressLint("SdCardPath")

    public void writeItemList(byte[] data, Bitmap bitmap, String name) {
        // The external Pictures folder is turned into a string and /nsys/0 is appended, which
        // gives a subfolder named 0.
        File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/nsys/0" );
        // Here writeStateListener names the field below, not the interface, because a variable
        // name wins in an expression. execute returns without waiting for the write to finish.
        new AsyncPhotoWrite(context, "WRITE", appDir, name, false, writeStateListener).execute(bitmap);
    }
    /**
     * Every callback is empty, so anything reported through this listener is ignored.
     */
    private writeStateListener writeStateListener = new writeStateListener() {
        @Override
        public void writeState(String state) {

        }

        @Override
        public void removePhoto(Integer id) {

        }

        @Override
        public void removePhotos() {

        }

        @Override
        public void removeDirPhotos() {

        }
    };


}
