/*
 * Tests BlogLoader's three fetches against the StandInServer: a blog list, one blog's detail and
 * the category list, each a query on the forum's cms.php URL. A separate test calls
 * parseCategories directly on a hand-built reply. The fetches run together and write into one
 * Object array with slots 0 to 2. Await pumps the looper until all three slots are set, then the
 * test casts the values back.
 */
package com.syledor.tapatalkpro.action.remote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syledor.stubs.server.StandInServer;
import com.syledor.tapatalkpro.action.directory.UserInfoLoaderTest;
import com.syledor.tapatalkpro.bean.BlogDetail;
import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** J7: a forum's blog list, one blog and the categories. */
@RunWith(RobolectricTestRunner.class)
public class BlogLoaderTest {
    /**
     * The forum's cms.php address; the query added in each call selects which reply is asked for.
     */
    private static final String CMS = "http://beer.forum.example/forum/cms.php";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void blogsDetailAndCategoriesLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BlogLoader loader = new BlogLoader(activity, null);
        // Slot 0 holds the blog list, slot 1 the blog detail and slot 2 the categories.
        final Object[] got = new Object[3];
        // cat_id=2 asks for category 2's blogs; one blog, "Hop schedules", is expected.
        loader.fetchBlogList(CMS + "?cat_id=2", new BlogListListener() {
            public void onBlogListLoaded(ArrayList<BlogListItem> blogs) {
                got[0] = blogs;
            }
        });
        // blog_id=301 asks for a single blog, whose title is checked below.
        loader.fetchBlogDetail(CMS + "?blog_id=301", new BlogDetailListener() {
            public void onBlogDetailLoaded(BlogDetail blogDetail) {
                got[1] = blogDetail;
            }
        });
        loader.fetchCategories(CMS + "?categories=1", new BlogCategoryListener() {
            public void onCategoriesLoaded(ArrayList<BlogListItem> categories) {
                got[2] = categories;
            }
        });
        UserInfoLoaderTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null && got[1] != null && got[2] != null;
            }
        });

        ArrayList<BlogListItem> blogs = (ArrayList<BlogListItem>) got[0];
        assertEquals(1, blogs.size());
        assertEquals("Hop schedules", blogs.get(0).getBlogTitle());
        assertEquals("My first lager", ((BlogDetail) got[1]).getTitle());
        ArrayList<BlogListItem> categories = (ArrayList<BlogListItem>) got[2];
        // "all categories" with the summed count comes first
        assertEquals(3, categories.size());
        // The all-categories entry has category id "0".
        assertEquals("0", categories.get(0).getCategoryId());
        assertEquals("2", categories.get(0).getCategoryCount());
    }

    @Test
    public void categoryWithoutCountIsListedLast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Category 1 has no count, category 2 has count "2", and category 1 comes first in the
        // reply.
        JSONObject json = new JSONObject().put("result", new JSONArray()
                .put(new JSONObject().put("cat_id", "1").put("name", "Brew logs"))
                .put(new JSONObject().put("cat_id", "2").put("name", "Guides").put("count", "2")));
        // parseCategories takes the URL and the JSON reply directly, so no server request is made.
        ArrayList<BlogListItem> categories = new BlogLoader(activity, null).parseCategories(CMS + "?categories=1", json);
        assertEquals(3, categories.size());
        // The added first entry's count of "2" equals category 2's count alone, so the category
        // without a count adds nothing to the sum.
        assertEquals("2", categories.get(0).getCategoryCount());
        // Category 2, which has a count, moves ahead of category 1, even though category 1 came
        // first in the reply.
        assertEquals("2", categories.get(1).getCategoryId());
        assertEquals("1", categories.get(2).getCategoryId());
    }
}
