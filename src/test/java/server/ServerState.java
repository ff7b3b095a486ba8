package server;

import com.alibaba.fastjson.JSONObject;

/**
 * Test-side changes to the replacement server's state, for what no API call of the app can make.
 */
public class ServerState {

    /** Publishes n more magazines (copies of the newest one with new ids and titles), newest first. */
    public static void addMagazines(ApiServer server, int n) {
        synchronized (server.api) {
            JSONObject newest = Api.where(server.api.topics, "type", 3).get(0);
            for (int i = 0; i < n; i++) {
                JSONObject m = Api.copy(newest);
                m.put("id", 400 + i);
                m.put("journalNum", newest.getIntValue("journalNum") + 1 + i);
                m.put("title", "第" + m.get("journalNum") + "期");
                m.put("shareUrl", "/web/topic/" + m.get("id"));
                server.api.topics.add(0, m);
            }
        }
    }

    /** Publishes n more articles in the category (copies of article 101 with new ids and titles), oldest last. */
    public static void addArticles(ApiServer server, int categoryId, int n) {
        synchronized (server.api) {
            JSONObject article = Api.find(server.api.topics, "id", 101);
            for (int i = 0; i < n; i++) {
                JSONObject a = Api.copy(article);
                a.put("id", 500 + i);
                a.put("categoryId", categoryId);
                a.put("title", "文章" + (i + 1));
                server.api.topics.add(a);
            }
        }
    }
}
