/*
 * Builds a home page model from one JSON object: loadJson calls parseJson, which walks the
 * AdvertList, LinkList and ArticleList arrays, builds an Ad, ColumnBean or Article for each
 * element and appends it to the matching list, and also stores ArticleUrl. The lists are created
 * empty with the object, so an array missing from the JSON just leaves its list empty.
 */
package com.zalremex.fangche.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean extends BaseBean {

    List<Ad> adverts = new ArrayList<Ad>();
    List<ColumnBean> links = new ArrayList<ColumnBean>();
    List<Article> articles = new ArrayList<Article>();
    String articleUrl;

    /**
     * Items are appended rather than replaced, so loading a second object into the same instance
     * adds its entries after the first ones.
     */
    private void parseJson(JSONObject jsonObject) throws JSONException {

        JSONArray adJsonArray = jsonObject.optJSONArray("AdvertList");
        for (int i = 0; adJsonArray != null && i < adJsonArray.length(); i++){
            JSONObject adObj = adJsonArray.optJSONObject(i);
            Ad ad = new Ad();
            ad.parseJson(adObj);
            adverts.add(ad);
        }

        String articleUrl = jsonObject.optString("ArticleUrl");
        setArticleUrl(articleUrl);

        JSONArray linkersJsonArray = jsonObject.optJSONArray("LinkList");
        for (int i = 0; linkersJsonArray != null && i < linkersJsonArray.length(); i++){
            JSONObject linkerObj = linkersJsonArray.optJSONObject(i);
            ColumnBean columnBean = new ColumnBean();
            columnBean.loadJson(linkerObj);
            links.add(columnBean);
        }

        JSONArray articleJsonAray = jsonObject.optJSONArray("ArticleList");
        for (int i = 0; articleJsonAray != null && i < articleJsonAray.length(); i++){
            JSONObject articleJsonObj = articleJsonAray.optJSONObject(i);
            String articleDesc = articleJsonObj.optString("article_desc");
            // The description is read first because Article takes it in its constructor; the same
            // JSON object is then handed to its parseJson.
            Article article = new Article(articleDesc);
            article.parseJson(articleJsonObj);
            articles.add(article);
        }


    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void loadJson(JSONObject jsonObject){
        try {
            parseJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The getters return the lists held by this bean, so a caller's changes to a returned list
     * change the bean too.
     */
    public List<Ad> getAdverts(){
        return  adverts;
    }

    public List<ColumnBean> getLinks(){
        return links;
    }

    public List<Article> getArticles(){
        return  articles;
    }
}
