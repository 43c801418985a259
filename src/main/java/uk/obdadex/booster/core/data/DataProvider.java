/*
 * Holds an in-memory item list behind one eagerly created shared instance. The constructor adds
 * only item1 and item2 to that list, and lookups scan it.
 */
package uk.obdadex.booster.core.data;

import android.content.Context;

import java.util.ArrayList;

import uk.obdadex.booster.core.data.Models.Item;

public class DataProvider {

    private static DataProvider sInstance = new DataProvider();

    private Item item1 = new Item(0,"12354",0,"Device Apple iPhone X 64GB Space Gray","3551111561234","DNP123XYZ456","Take detailed pictures of all dents and scratches.","","May 5, 2019","John D","May 1, 2019",0,false,true);

    private Item item2 = new Item(1,"imei",1,"sn","task","sn","task","sn","task","John D","task",0,false,true);
    private Item item3 = new Item(2,"imei",2,"sn","task","sn","task","sn","task","John D","task",1,false,true);

    private Item item4 = new Item(3,"imei",3,"sn","task","sn","task","sn","task","John D","task",0,false,true);
    private Item item5 = new Item(4,"imei",4,"sn","task","sn","task","sn","task","John D","task",1,false,true);
    private Item item6 = new Item(5,"imei",5,"sn","task","sn","task","sn","task","John D","task",1,false,true);

    private ArrayList<Item> itemList = new ArrayList<>();

    /**
     * The constructor is public, so other instances can be created, each with its own list
     * separate from the one getInstance() returns.
     */
    public DataProvider (){
        itemList.add(item1);
        itemList.add(item2);
    }

    public static DataProvider getInstance(){
        return sInstance;
    }

    public ArrayList<Item> getItemList(Context context){
        // Returns the live list rather than a copy, so a change made by one caller is seen by
        // every later caller.
        return itemList;
    }

    /**
     * A linear scan that returns the first item with a matching id, or null when none matches.
     */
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

}
