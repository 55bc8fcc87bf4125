/*
 * Represents one user's transaction document, with user name, net worth, country and a list of
 * transaction items. It converts between JSON, UTF-8 bytes and Cloudant datastore revisions. On
 * the read path, fromRevision takes the revision's bytes, decodes them to JSON and builds the
 * object, whose constructor parses each item. On the write path, toByteArray serializes
 * toJsonObject, which serializes each item. Both paths use the keys "user", "networth", "country"
 * and "transactions", so renaming a key on one side breaks the other.
 */
package com.gardavik.stocktrainer.data;

import com.cloudant.sync.datastore.BasicDocumentRevision;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionDocumentCouchDb{

    public String userName = "";
    public double netWorth = 0.0;
    public String country = "";
    public ArrayList<TransactionItemCouchDb> transactionList = new ArrayList<TransactionItemCouchDb>();

    /**
     * Set only by fromRevision; objects built from JSON or bytes keep null here.
     */
    public BasicDocumentRevision documentRevision;

    public TransactionDocumentCouchDb()
    {
    }

    /**
     * Missing keys fall back to the field defaults, and a null json leaves every field at its
     * default. A missing or empty "transactions" array keeps the empty list.
     */
    public TransactionDocumentCouchDb(JSONObject json)
    {
        if (json != null)
        {
            userName = json.optString("user", "");
            netWorth = json.optDouble("networth", 0.0);
            country = json.optString("country", "");

            JSONArray dataArray = json.optJSONArray("transactions");

            if(dataArray != null && dataArray.length() > 0){

                transactionList = transactionListFromJsonArray(dataArray);
            }
        }
    }

    /**
     * Returns null when the revision is null, has no bytes, or its bytes fail to parse; otherwise
     * it attaches the revision to the parsed document.
     */
    public static TransactionDocumentCouchDb fromRevision(BasicDocumentRevision rev) {
        if(rev != null){
            byte[] bytes = rev.asBytes();

            if(bytes != null && bytes.length > 0){
                TransactionDocumentCouchDb doc = transactionDocumentCouchDbFromByteArray(bytes);

                if(doc != null){
                    doc.setDocumentRevision(rev);
                    return doc;
                }
            }
        }

        return null;
    }

    /**
     * A null item is ignored.
     */
    public void addTransaction(TransactionItemCouchDb item){
        if(item != null){
            transactionList.add(item);
        }
    }


    public String getCountry(){
        return this.country;
    }


    public BasicDocumentRevision getDocumentRevision(){
        return documentRevision;
    }

    public double getNetWorth(){
        return this.netWorth;
    }

    public ArrayList<TransactionItemCouchDb> getTransactionList(){
        return this.transactionList;
    }

    public String getUserName(){
        return this.userName;
    }

    public void setCountry(String country){
        this.country = country;
    }

    public void setNetWorth(double netWorth){
        this.netWorth = netWorth;
    }

    public void setTransactionList(ArrayList<TransactionItemCouchDb> list){
        this.transactionList = list;
    }

    public void setUserName(String userName){
        this.userName = userName;
    }

    private void setDocumentRevision(BasicDocumentRevision rev) {
        this.documentRevision = rev;
    }

    private ArrayList<TransactionItemCouchDb> transactionListFromJsonArray(JSONArray arrayJson){

        ArrayList<TransactionItemCouchDb> transactionList = new ArrayList<TransactionItemCouchDb>();

        if(arrayJson != null){
            if(arrayJson.length() > 0){
                // Each entry is parsed on its own, and one that is not an object or fails to build
                // is dropped. Example: an array of three with one number in it yields two items.
                for(int i = 0; i < arrayJson.length(); i++){
                    try{
                        JSONObject transactionObject = arrayJson.getJSONObject(i);
                        TransactionItemCouchDb transactionItem = new TransactionItemCouchDb(transactionObject);
                        transactionList.add(transactionItem);
                    }catch(Exception e){
                        //skip entries that cannot be parsed
                    }
                }
            }
        }

        return transactionList;
    }

    private JSONArray transactionListToJsonArray(){

        JSONArray transactionListJsonArray = new JSONArray();

        if(transactionList != null){
            if(transactionList.size() > 0){
                for (TransactionItemCouchDb item : transactionList) {
                    try{
                        // Items whose serialization throws are left out, so the array can be
                        // shorter than the list; a null list also gives an empty array.
                        transactionListJsonArray.put(item.toJsonObject());
                    }catch(Exception e){
                        //skip entries that cannot be serialized
                    }
                }
            }
        }

        return transactionListJsonArray;
    }

    public static TransactionDocumentCouchDb transactionDocumentCouchDbFromByteArray(byte[] bytes){

        if(bytes != null){
            String dataString = null;

            try {
                // Decoding or JSON parsing failures are printed and make the method return null.
                dataString = new String(bytes, "UTF-8");

                JSONObject json = new JSONObject(dataString);

                return new TransactionDocumentCouchDb(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] transactionDocumentCouchDbToByteArray(TransactionDocumentCouchDb transaction){

        if(transaction != null){
            // Null in gives null out.
            return transaction.toByteArray();
        }

        return null;
    }

    public byte[] toByteArray()
    {
        JSONObject json = toJsonObject();

        byte[] bytes = null;
        try {
            // Stays null if encoding fails.
            bytes = json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public JSONObject toJsonObject()
    {
        JSONObject json = new JSONObject();

        // The keys are put in order, and a failure stops the rest: org.json rejects a NaN or
        // infinite netWorth, leaving only "user" in the result.
        try {
            json.put("user", userName);
            json.put("networth", netWorth);
            json.put("country", country);
            json.put("transactions", transactionListToJsonArray());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return json;
    }
}
