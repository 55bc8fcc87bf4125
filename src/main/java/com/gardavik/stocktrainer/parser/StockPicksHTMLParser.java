/*
 * Scrapes stock picks out of an HTML table fragment using string operations rather than a markup
 * parser. parseHtmlWithoutXMLParser removes whitespace and row openings, splits rows on "</tr>"
 * and hands each row to getCramersPickFromHtmlRow. That method splits cells on "</td>" and derives
 * name, price, recommendation and ticker. Rows that do not match the expected layout come back as
 * null and are skipped.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.data.StockPicks;

import java.util.ArrayList;

public class StockPicksHTMLParser {
    public ArrayList<StockPicks> picks;
    public int tdCount = 0;
    public boolean isTickerTag = false;
    public int imageTagCount = 0;
    public StockPicks pickObject;

    public StockPicksHTMLParser() {
        picks = new ArrayList<StockPicks>();
        tdCount = 0;
        isTickerTag = false;
        imageTagCount = 0;
    }

    public ArrayList<StockPicks> parseHtmlLocally(String htmlString) {
        return null;
    }

    /**
     * Returns null for a row with fewer than six cells. It also returns null when "(<ahref",
     * ".gif" or "\">add" is missing, because indexOf then gives -1 and substring throws into the
     * catch.
     */
    private StockPicks getCramersPickFromHtmlRow(String htmlRow)
    {
        String tableColumns[];

        // The caller has already removed all whitespace, so a centred cell opening arrives as
        // "<tdalign=\"center\">".
        htmlRow=htmlRow.replace("<tdalign=\"center\">","");
        htmlRow=htmlRow.replace("<td>","");

        tableColumns=htmlRow.split("</td>");

        String name="NA";
        String code="NA";
        String price="NA";
        String link="NA";
        String ticker="NA";

        if(tableColumns!=null && tableColumns.length>=6)
        {
            // Cells 1 and 2 are not read. Cell 3 carries the action code image, cell 4 the price
            // and cell 5 the link that holds the ticker.
            name=tableColumns[0]; // company name and exchange

            code=tableColumns[3]; //action Code
            price=tableColumns[4]; // Price
            link=tableColumns[5]; // Link

            try{
                // Keeps the text before the exchange link: "AcmeCorp(<ahref..." becomes
                // "AcmeCorp".
                name=name.substring(0, name.indexOf("(<ahref"));

                // re-insert spaces between camel-cased words removed by whitespace stripping
                char lastChar='^';
                char currentChar='^';
                char tempName[]=name.toCharArray();
                int index=-1;
                StringBuilder outputString =new StringBuilder();
                for(char c : tempName)
                {
                    currentChar = c;
                    // Puts a space before an uppercase letter that follows a lowercase one, so
                    // "AcmeCorp" becomes "Acme Corp". The '^' sentinel marks that there is no
                    // previous character. index>0 also skips the boundary between the first and
                    // second characters.
                    if(lastChar!='^' && index>0 && Character.isLetter(lastChar) && Character.isLowerCase(lastChar) && Character.isLetter(currentChar) && Character.isUpperCase(currentChar)){

                        outputString.append(" ");

                    }

                    outputString.append(currentChar);
                    index++;
                    lastChar=currentChar;
                }

                name=outputString.toString()+"";

                // The code is the single character just before ".gif" in the cell:
                // "...rating4.gif..." gives "4".
                code=code.substring(0,code.indexOf(".gif"));
                code=code.substring(code.length()-1);
                // The ticker is the text between "symbol=" and "\">add". If "symbol=" is absent,
                // the start offset becomes -1 + 7 = 6.
                link=link.substring(link.indexOf("symbol=")+7);
                link=link.substring(0,link.indexOf("\">add"));
                ticker=link;


                StockPicks pick=new StockPicks();
                pick.setCompanyName(name);
                pick.setTicker(ticker);
                pick.setPrice(price);


                // code is a single character here, so contains acts as an equality test. Any value
                // outside 1 to 5 leaves the recommendation unset.
                if(code.contains("1"))
                {
                    pick.setRecommendation("Sell");
                }
                else if(code.contains("2"))
                {
                    pick.setRecommendation("Negative");
                }
                else if(code.contains("3"))
                {
                    pick.setRecommendation("Neutral");
                }
                else if(code.contains("4"))
                {
                    pick.setRecommendation("Positive");
                }
                else if(code.contains("5"))
                {
                    pick.setRecommendation("Buy");
                }

                return pick;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


        }


        return null;


    }

    public ArrayList<StockPicks> parseHtmlWithoutXMLParser(String htmlString) {
        // Input shorter than five characters throws StringIndexOutOfBoundsException, and null
        // input throws NullPointerException. Neither is caught in this method.
        htmlString = htmlString.substring(5);
        // Whitespace must be stripped before the tag replacements, because they match the tags in
        // their space-free form.
        htmlString = htmlString.replaceAll("\\s+", "");
        htmlString = htmlString.replace("<trclass=\"odd\">", "");
        htmlString = htmlString.replace("<tr>", "");
        String htmlTableArray[] = htmlString.split("</tr>");
        ArrayList<StockPicks> stockPickList = new ArrayList<StockPicks>();

        // Pieces that are not data rows, such as header rows or the trailing text after the last
        // "</tr>", produce null and are left out.
        for (String s : htmlTableArray) {
            StockPicks cramerStock = getCramersPickFromHtmlRow(s);
            if (cramerStock != null) {
                stockPickList.add(cramerStock);
            }
        }


        return stockPickList;
    }


   
}
