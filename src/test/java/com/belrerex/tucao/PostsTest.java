/*
 * Exercises circle posts end to end against the in-process ApiServer. It covers listing and paging
 * on the circle page, writing posts with photos, the detail page with comments, avatars and
 * replies, likes, reports, deletion, the photo viewers, and requests the server refuses. setUp
 * registers a second user, logs in as me and creates circle c1 followed by me. Helpers seed posts
 * through the real multipart endpoint and seed comments straight into server state. They then
 * drive the screens with synthetic touches and poll with until. Native graphics mode gives real
 * JPEG encoding and decoding, so image heights survive the round trip.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.idle;
import static com.belrerex.tucao.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrerex.tucao.core.http.HttpMultipartRequest;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.CircleDetaEntity;
import com.belrerex.tucao.entity.ImageUrlEntity;
import com.belrerex.tucao.entity.MutipartParamEntity;
import com.belrerex.tucao.entity.WorkEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.ui.BusinessDetailActivity;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.PhotoActivity;
import com.belrerex.tucao.ui.PhotosActivity;
import com.belrerex.tucao.ui.WriteSpitActivity;
import com.belrerex.tucao.ui.adapter.BusineDetaAdapter;
import com.belrerex.tucao.ui.adapter.SquareBaseAdapter;
import com.belrerex.tucao.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Circles;
import apiserver.Posts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostsTest {
	/**
	 * The server is kept so that tests can seed circles, posts and comments in its state and then
	 * check what requests stored.
	 */
	private ApiServer server;
	/**
	 * me is the logged-in account. other is a second account, so lists can hold posts and comments
	 * by someone else.
	 */
	private ApiServer.User me, other;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		other = server.addUser("13800002222", "secret");
		me = Screens.login("13800001111");
		// Circle "c1" goes straight into server state. post(), circlePage() and the direct
		// requests all use that id.
		Circles.Community circle = new Circles.Community();
		circle.id = "c1";
		circle.name = "吃货圈";
		circle.introduction = "吃遍全城";
		// me follows the circle, which matches the isfollowed "1" extra that circlePage() passes.
		circle.followers.add(me.id);
		server.circles.all.put(circle.id, circle);
	}

	@Test
	public void circlePageListsNewestPostsAndPagesBothWays() throws Exception {
		// The twelve posts alternate creators: even numbers come from me, odd numbers from other.
		// The list shows newest first, so row 0 holds 第12帖.
		for (int i = 1; i <= 12; i++) {
			post(i % 2 == 0 ? me : other, "第" + i + "帖");
		}
		final BusinessDetailActivity page = circlePage();
		// The first page holds 10 rows. Pulling from the end fetches the other 2, which leaves 第1帖
		// last at index 11.
		assertEquals(10, rows(page).size());
		assertEquals("第12帖", rows(page).get(0).getContent());
		assertTrue(page.findViewById(R.id.add).isShown());

		pull(page, true);
		until(() -> rows(page).size() == 12);
		assertEquals("第1帖", rows(page).get(11).getContent());

		// A post made after loading shows up only after pulling down from the top, which puts it
		// at index 0 and makes 13 rows.
		post(other, "新的一帖");
		pull(page, false);
		until(() -> rows(page).size() == 13);
		assertEquals("新的一帖", rows(page).get(0).getContent());
	}

	@Test
	public void quickTextPostFromCirclePageReloadsListWithGamesOnce() throws Exception {
		Posts.Game game = new Posts.Game();
		game.name = "连连看";
		// The game is registered on the server so the test can check that the reload after a quick
		// post shows its name exactly once.
		server.posts.games.add(game);
		post(other, "旧帖");
		final BusinessDetailActivity page = circlePage();
		Screens.type(page, R.id.edit_addarticle, "今天吃了火锅");
		click(page, R.id.circle_send);
		until(() -> "今天吃了火锅".equals(rows(page).get(0).getContent()));
		// Index 1, because the server appends posts in order and 旧帖 is at index 0.
		assertEquals(me, server.posts.all.get(1).creator);
		// isMy "1" is what the row carries for a post by the logged-in user.
		assertEquals("1", rows(page).get(0).getIsMy());
		assertEquals(1, Collections.frequency(Screens.texts(page), "连连看"));
	}

	@Test
	public void writeSpitPostsTextWithTwoPhotosAndListShowsThem() throws Exception {
		post(other, "旧帖");
		final BusinessDetailActivity page = circlePage();
		click(page, R.id.add_newstc);
		Activity write = Screens.next();
		assertTrue(write instanceof WriteSpitActivity);
		// Two photos of different heights are picked; once a photo is there, the default icon is
		// hidden.
		photo(write, 120, 80);
		photo(write, 90, 60);
		assertFalse(write.findViewById(R.id.default_icon).isShown());
		Screens.type(write, R.id.contribute_edit, "晒晒午饭");
		click(write, R.id.send_writes);
		until(write::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

		// The test expects the new post at row 0 only after the writer's result has reached the
		// page.
		back(write, page);
		until(() -> "晒晒午饭".equals(rows(page).get(0).getContent()));
		GridView grid = (GridView) row(page, 0).findViewById(R.id.photo_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// The server keeps the upload at full size: the first image fetched back is 80 pixels
		// high, as photographed.
		List<String> urls = server.posts.all.get(1).imgUrls;
		assertEquals(80, fetch(urls.get(0)).getHeight());
		// The thumbnail URL of the second photo, taken from the list row, must also load as an
		// image.
		assertNotNull(fetch(rows(page).get(0).getFileVoList().get(1).getThumbnailsUrl()));
	}

	@Test
	public void writeSpitSendsTheBackgroundColourItPicked() throws Exception {
		Activity write = Screens.start(new Intent(Screens.app(), WriteSpitActivity.class).putExtra("id", "c1"));
		photo(write, 120, 80);
		Screens.type(write, R.id.contribute_edit, "配张图");
		click(write, R.id.send_writes);
		until(write::isFinishing);
		List<String> colours = new ArrayList<String>();
		// Tags 1 to 5 give the colour resources the writer picks from. The stored colour must be
		// one of them, and the assertion message shows it when it is not.
		for (int tag = 1; tag <= 5; tag++) {
			colours.add(write.getString(com.belrerex.social.util.ImageUtil.getKeyworkTextBackground(tag)));
		}
		assertTrue(server.posts.all.get(0).backgroundColor, colours.contains(server.posts.all.get(0).backgroundColor));
	}

	@Test
	public void writeSpitWithSensitiveWordShowsItsMessageAndStoresNothing() throws Exception {
		Activity write = Screens.start(new Intent(Screens.app(), WriteSpitActivity.class).putExtra("id", "c1"));
		Screens.type(write, R.id.contribute_edit, "出售枪支");
		click(write, R.id.send_writes);
		// The send button showing again marks the end of the refused request. The writer stays
		// open and the server stores no post.
		until(() -> write.findViewById(R.id.send_writes).isShown());
		assertEquals("您发的内容包含敏感词，请重新填写。", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		assertTrue(server.posts.all.isEmpty());
	}

	@Test
	public void detailShowsPostImagesAndCommentsAndLoadsMoreOnScroll() throws Exception {
		// The post gets two images of different sizes and twelve comments that alternate between
		// me and other.
		Posts.Article article = post(other, "有图有真相", jpeg(120, 80), jpeg(90, 60));
		for (int i = 1; i <= 12; i++) {
			comment(article, i % 2 == 0 ? me : other, "评论" + i);
		}
		final Detail_Activity detail = open(circlePage(), 0);
		assertEquals(other.name, text(detail, R.id.detail_creator_name));
		assertEquals("有图有真相", text(detail, R.id.detail_content_no));
		assertEquals(2, ((GridView) detail.findViewById(R.id.photo_gridview)).getAdapter().getCount());
		// The count label shows all 12 comments although only the first 10 are loaded.
		assertEquals("12", text(detail, R.id.detail_comment_num));
		final ListView comments = (ListView) detail.findViewById(R.id.detail_comment_listview);
		until(() -> comments.getAdapter().getCount() == 10);
		// Comments come newest first and floors count up from the oldest, so child 0 is 评论12 on
		// 12楼.
		assertEquals("评论12", text(comments.getChildAt(0), R.id.comment_content));
		assertEquals("12楼", text(comments.getChildAt(0), R.id.comment_floor));

		// Scrolling to the bottom and releasing loads the last 2, which ends the list at 1楼 in
		// position 11.
		older(detail);
		until(() -> comments.getAdapter().getCount() == 12);
		assertEquals("1楼", text(comments.getChildAt(11), R.id.comment_floor));
	}

	@Test
	public void commentThenOlderPageKeepsCountFloorsAndListCount() throws Exception {
		Posts.Article article = post(other, "盖楼");
		for (int i = 1; i <= 25; i++) {
			comment(article, other, "评论" + i);
		}
		BusinessDetailActivity page = circlePage();
		final Detail_Activity detail = open(page, 0);
		final ListView comments = (ListView) detail.findViewById(R.id.detail_comment_listview);
		// The test also waits for the avatar, because a comment carries the avatar that is shown.
		until(() -> comments.getAdapter().getCount() == 10 && avatars(detail).getAdapter().getCount() == 1);
		Screens.type(detail, R.id.comment_edit, "新评论");
		click(detail, R.id.comment_sub);
		// The new comment joins the 10 loaded ones to make 11; the next older page then adds 10
		// more, for 21.
		until(() -> comments.getAdapter().getCount() == 11);
		older(detail);
		until(() -> comments.getAdapter().getCount() == 21);
		// Laying out the list gives it child views for all 21 rows read below.
		Screens.layout(comments);
		assertEquals("26", text(detail, R.id.detail_comment_num));
		// Floors must run from 26 down to 6 with no gap or repeat, even though a comment was added
		// between the two pages.
		for (int i = 0; i < 21; i++) {
			assertEquals((26 - i) + "楼", text(comments.getChildAt(i), R.id.comment_floor));
		}
		click(detail, R.id.detail_back);
		back(detail, page);
		// After returning, the list row shows the server's comment count, 26.
		assertEquals(String.valueOf(article.comments.size()), rows(page).get(0).getCommentNumber());
	}

	@Test
	public void blankCommentIsRefusedThenCommentIsPostedWithShownAvatar() throws Exception {
		Posts.Article article = post(other, "说点什么");
		final Detail_Activity detail = open(circlePage(), 0);
		until(() -> avatars(detail).getAdapter().getCount() == 1);
		// A whitespace-only comment is refused with a toast; the second attempt, with real text,
		// is sent.
		Screens.type(detail, R.id.comment_edit, "   ");
		click(detail, R.id.comment_sub);
		assertEquals("您就不想说点什么？", ShadowToast.getTextOfLatestToast());
		Screens.type(detail, R.id.comment_edit, "沙发");
		click(detail, R.id.comment_sub);
		until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Posts.Comment sent = article.comments.get(0);
		assertEquals("沙发", sent.content);
		assertEquals(me, sent.creator);
		// The sent comment carries the URL of the avatar in grid position 0, the one on show.
		assertEquals(((ImageUrlEntity) avatars(detail).getAdapter().getItem(0)).getImageUrl(), sent.headImgUrl);
		assertEquals("1", text(detail, R.id.detail_comment_num));
	}

	@Test
	public void anotherAvatarCanBeChosenForTheComment() throws Exception {
		Posts.Article article = post(other, "换个头像");
		final Detail_Activity detail = open(circlePage(), 0);
		final GridView avatars = avatars(detail);
		until(() -> avatars.getAdapter().getCount() == 1);
		click(detail, R.id.icon_chang);
		// Asking for another avatar puts the new one at position 0 and moves the old one to
		// position 1. So second holds the new URL, and clicking position 0 picks it for the
		// comment.
		until(() -> avatars.getAdapter().getCount() == 2);
		String first = ((ImageUrlEntity) avatars.getAdapter().getItem(1)).getImageUrl();
		String second = ((ImageUrlEntity) avatars.getAdapter().getItem(0)).getImageUrl();
		assertNotEquals(first, second);
		avatars.performItemClick(avatars.getChildAt(0), 0, 0);
		Screens.type(detail, R.id.comment_edit, "换了");
		click(detail, R.id.comment_sub);
		until(() -> article.comments.size() == 1);
		assertEquals(second, article.comments.get(0).headImgUrl);
	}

	@Test
	public void replyQuotesTheFloorAndIsSent() throws Exception {
		Posts.Article article = post(other, "楼主");
		for (int i = 1; i <= 3; i++) {
			comment(article, other, "评论" + i);
		}
		final Detail_Activity detail = open(circlePage(), 0);
		final ListView comments = (ListView) detail.findViewById(R.id.detail_comment_listview);
		until(() -> comments.getAdapter().getCount() == 3);
		// 评论带上显示的头像: 等它到了再发
		until(() -> avatars(detail).getAdapter().getCount() == 1);
		// With three comments shown newest first, child 1 is 2楼. Reply fills the edit box with a
		// quote of that floor, and sending posts the quote verbatim.
		comments.getChildAt(1).findViewById(R.id.reply).performClick();
		assertEquals("//@2楼:评论2", text(detail, R.id.comment_edit));
		click(detail, R.id.comment_sub);
		until(() -> article.comments.size() == 4);
		assertEquals("//@2楼:评论2", article.comments.get(3).content);
	}

	@Test
	public void likeCountsOnceAndReturningWithoutLikingKeepsTheCount() throws Exception {
		Posts.Article older = post(other, "旧帖");
		Posts.Article newer = post(other, "新帖");
		final BusinessDetailActivity page = circlePage();
		Detail_Activity detail = open(page, 0);
		// Two taps count only once: the label reads 1 and the server holds a single up.
		click(detail, R.id.praise_lin);
		click(detail, R.id.praise_lin);
		assertEquals("1", text(detail, R.id.detail_praise_num));
		until(() -> newer.ups.size() == 1);
		click(detail, R.id.detail_back);
		back(detail, page);
		assertEquals("1", rows(page).get(0).getUpNumber());

		// Row 1 is the older post. Opening it and going back without liking must leave its count
		// at 0.
		Detail_Activity unliked = open(page, 1);
		click(unliked, R.id.detail_back);
		back(unliked, page);
		assertEquals("0", rows(page).get(1).getUpNumber());
		// Two taps on the row's own praise button also count only once.
		row(page, 1).findViewById(R.id.circle_praise).performClick();
		row(page, 1).findViewById(R.id.circle_praise).performClick();
		until(() -> older.ups.contains(me.id));
		assertEquals("1", rows(page).get(1).getUpNumber());
	}

	@Test
	public void reportSendsEachOfTheFourReasons() throws Exception {
		Posts.Article article = post(other, "可疑的帖子");
		Detail_Activity detail = open(circlePage(), 0);
		for (int button : new int[] { R.id.popup_report_one, R.id.popup_report_two, R.id.popup_report_three,
				R.id.popup_report_four }) {
			// Counting toasts before each click lets until wait for this report's toast rather
			// than an earlier one.
			int toasts = ShadowToast.shownToastCount();
			click(detail, R.id.detail_report);
			popup().findViewById(button).performClick();
			until(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		}
		// The server stores one reason code per report, in the order buttons one to four were
		// pressed.
		assertEquals(Arrays.asList("4", "1", "3", "2"), article.reports);
	}

	@Test
	public void praiseOnPostsWithoutPraisedFlagCountsThem() throws Exception {
		Posts.Article first = post(other, "点个赞");
		Posts.Article second = post(other, "再点一个");
		BusinessDetailActivity page = circlePage();
		// 帖子 JSON 里没有 isPraised 时 (列表显示为没赞过)
		rows(page).get(1).setIsPraised(null);
		// With the flag null, the tap still counts as a new like: the server records it and the
		// row shows 1.
		row(page, 1).findViewById(R.id.circle_praise).performClick();
		until(() -> first.ups.contains(me.id));
		assertEquals("1", rows(page).get(1).getUpNumber());
		// 广场列表 (SquareBaseAdapter) 的一条, isPraised 同样缺
		WorkEntity work = new WorkEntity();
		work.setId(second.id);
		work.setContent(second.content);
		work.setUpNumber("0");
		work.setCommentNumber("0");
		// The adapter is built by hand around that single entry, with the circle page as context,
		// and its view is asked for with no parent.
		SquareBaseAdapter square = new SquareBaseAdapter(page, new ArrayList<WorkEntity>(Arrays.asList(work)),
				ImageLoader.getInstance());
		square.getView(0, null, null).findViewById(R.id.praise).performClick();
		until(() -> second.ups.contains(me.id));
		assertEquals("1", work.getUpNumber());
	}

	@Test
	public void longPostArrivingOnARefreshedRowIsFolded() throws Exception {
		post(other, "短帖");
		BusinessDetailActivity page = circlePage();
		// The nine-line post arrives through a pull-down, on a row first laid out for 短帖. After
		// layout it must be folded to 6 lines, with a 全文 toggle shown.
		post(other, "第1行\n第2行\n第3行\n第4行\n第5行\n第6行\n第7行\n第8行\n第9行");
		pull(page, false);
		until(() -> rows(page).size() == 2);
		Screens.layout(row(page, 0));
		idle();
		View row = row(page, 0);
		assertEquals(6, ((TextView) row.findViewById(R.id.desc_tv)).getMaxLines());
		assertTrue(row.findViewById(R.id.desc_op_tv).isShown());
		assertEquals("全文", ((TextView) row.findViewById(R.id.desc_op_tv)).getText().toString());
	}

	@Test
	public void ownPostsCanBeDeletedFromListAndDetailAndListDropsThem() throws Exception {
		Posts.Article mineOld = post(me, "我的旧帖");
		post(other, "别人的帖");
		Posts.Article mineNew = post(me, "我的新帖");
		final BusinessDetailActivity page = circlePage();
		// The delete button shows only on the logged-in user's posts: row 0 is 我的新帖, and row 1
		// belongs to other.
		assertTrue(row(page, 0).findViewById(R.id.post_delete).isShown());
		assertFalse(row(page, 1).findViewById(R.id.post_delete).isShown());

		row(page, 0).findViewById(R.id.post_delete).performClick();
		popup().findViewById(R.id.popup_pic_delete).performClick();
		// The row leaves the list at once; the removal on the server is awaited afterwards.
		assertEquals("别人的帖", rows(page).get(0).getContent());
		until(() -> !server.posts.all.contains(mineNew));

		// After that removal, row 1 holds 我的旧帖, which this time is deleted from its detail page.
		final Detail_Activity detail = open(page, 1);
		click(detail, R.id.detail_creator_delete);
		popup().findViewById(R.id.popup_pic_delete).performClick();
		until(detail::isFinishing);
		back(detail, page);
		assertEquals(1, rows(page).size());
		assertFalse(server.posts.all.contains(mineOld));
	}

	@Test
	public void photosOpenFullSizeAndSaveOne() throws Exception {
		post(other, "看图", jpeg(120, 80), jpeg(90, 60));
		Detail_Activity detail = open(circlePage(), 0);
		GridView grid = (GridView) detail.findViewById(R.id.photo_gridview);
		// Tapping the second photo opens the viewer on it, hence "2/2" and the 60-pixel image.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		final Activity photos = Screens.awaitNext();
		assertTrue(photos instanceof PhotosActivity);
		assertEquals("2/2", text(photos, R.id.photo_size));
		until(() -> shows(photos.findViewById(R.id.pViewPager), 60));
		click(photos, R.id.download_image);
		assertEquals("图片下载成功！", ShadowToast.getTextOfLatestToast());
		String url = photos.getIntent().getStringArrayListExtra("pictureList").get(1);
		// The saved file sits in the app's own download cache dir, named by Md5FileNameGenerator
		// from the picture URL plus ".jpg". Its height of 60 shows the full image was saved.
		File saved = new File(StorageUtils.getOwnCacheDirectory(photos, photos.getPackageName() + "/download"),
				new Md5FileNameGenerator().generate(url) + ".jpg");
		byte[] bytes = Files.readAllBytes(saved.toPath());
		assertEquals(60, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight());
	}

	@Test
	public void photoActivityShowsThePhotoOfItsExtra() throws Exception {
		Posts.Article article = post(other, "一张图", jpeg(120, 80));
		final Activity photo = Screens.start(new Intent(Screens.app(), PhotoActivity.class)
				.putExtra("thumbnailsUrl", article.imgUrls.get(0)));
		until(() -> shows(photo.findViewById(R.id.image_view), 80));
	}

	@Test
	public void serverRefusesWhatTheRulesForbid() throws Exception {
		Posts.Article others = post(other, "别人的帖");
		// Each check expects a result code from the server. Deleting someone else's post, report
		// reason 5, a sensitive word and an unknown circle are refused; report reason 2 is
		// accepted.
		assertEquals("1", code(answer(l -> WorkLogic.requestDelete(others.id, l))));
		assertTrue(server.posts.all.contains(others));
		assertEquals("0", code(answer(l -> WorkLogic.requestReport(others.id, "", "2", l))));
		assertEquals("1", code(answer(l -> WorkLogic.requestReport(others.id, "", "5", l))));
		assertEquals("1", code(answer(l -> WorkLogic.requestAddArticle("c1", "代开发票找我", l))));
		assertEquals("2", code(answer(l -> WorkLogic.requestAddArticle("nowhere", "你好", l))));
		// A post with three images is refused, so only other's post stays stored.
		post(me, "三张图", jpeg(10, 10), jpeg(10, 10), jpeg(10, 10));
		assertEquals(1, server.posts.all.size());
		String avatars = "";
		// Each avatar request sends the URLs seen so far, comma-separated, and must get back a new
		// one. After six, the server answers with code 1.
		for (int i = 0; i < 6; i++) {
			final String seen = avatars;
			String url = JsonUtil.getString(answer(l -> WorkLogic.requestImageUrl(seen, l)), "imgUrl");
			assertFalse(avatars.contains(url));
			avatars = avatars.isEmpty() ? url : avatars + "," + url;
		}
		final String all = avatars;
		assertEquals("1", code(answer(l -> WorkLogic.requestImageUrl(all, l))));
	}

	// ---------------- 辅助 ----------------

	/** 准备: 经服务器的发帖接口 (multipart) 发一帖。 */
	private Posts.Article post(ApiServer.User user, String content, byte[]... jpegs) throws Exception {
		// Seeding goes through the real multipart endpoint with the user's token, so posts get the
		// ids and image URLs the server assigns.
		List<MutipartParamEntity> files = new ArrayList<MutipartParamEntity>();
		for (byte[] jpeg : jpegs) {
			MutipartParamEntity file = new MutipartParamEntity();
			file.setBytes(jpeg);
			files.add(file);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("communityId", "c1");
		params.put("userToken", user.token);
		new HttpMultipartRequest().post(server.host() + "article/addArticle", files, params).close();
		// Returns the last stored post; if the server refused this one, the result is an earlier
		// post.
		return server.posts.all.get(server.posts.all.size() - 1);
	}

	private static byte[] jpeg(int width, int height) {
		// A solid-colour bitmap encoded as JPEG at quality 90. Tests tell images apart by their
		// dimensions, mostly by height.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** 像首页 (MainActivity) 那样打开圈子的帖子页, 等第一页到。 */
	private BusinessDetailActivity circlePage() throws Exception {
		Intent intent = new Intent(Screens.app(), BusinessDetailActivity.class);
		intent.putExtra("community_id", "c1");
		intent.putExtra("business_name", "吃货圈");
		intent.putExtra("isfollowed", "1");
		intent.putExtra("user_id", me.id);
		final BusinessDetailActivity page = (BusinessDetailActivity) Screens.start(intent);
		// Returns once the first page has rows or the error view shows, so the wait also ends for
		// a circle that gives no rows.
		until(() -> !rows(page).isEmpty() || page.findViewById(R.id.content_error).isShown());
		return page;
	}

	private static List<CircleDetaEntity> rows(Activity page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.circle_listview)).getRefreshableView();
		// The pull-to-refresh view wraps the list adapter in a HeaderViewListAdapter; getLists
		// gives the rows the page holds.
		return ((BusineDetaAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getLists();
	}

	/** 用手指拉列表: 从顶部往下拉 (取新的), 或滚到底再往上拉 (取旧的)。 */
	private static void pull(Activity page, boolean fromEnd) {
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.circle_listview);
		ListView list = ptr.getRefreshableView();
		// Selecting the first or last item puts the list at the edge the drag pulls from.
		list.setSelection(fromEnd ? list.getCount() - 1 : 0);
		idle();
		float y = ptr.getHeight() / 2f;
		// Ten moves of 40 pixels from mid-height make a 400-pixel drag, upward when fromEnd and
		// downward otherwise.
		float step = fromEnd ? -40 : 40;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + i * step, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + 10 * step, 0));
		idle();
	}

	/** 把详情页滚到底再松手: 取下一页旧评论。 */
	private static void older(Activity detail) {
		ScrollView scroll = (ScrollView) detail.findViewById(R.id.detail_scrollView);
		// Scrolling by the child's height reaches the bottom. Only an ACTION_UP is sent, standing
		// in for the release.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** 点列表第 row 条的正文, 打开详情, 等帖子到。 */
	private static Detail_Activity open(Activity page, int row) throws Exception {
		row(page, row).findViewById(R.id.desc_tv).performClick();
		final Detail_Activity detail = (Detail_Activity) Screens.awaitNext();
		// An empty creator name means the post has not arrived yet.
		until(() -> !text(detail, R.id.detail_creator_name).isEmpty());
		return detail;
	}

	/** 像系统那样把 from 的结果交回 to。 */
	private static void back(Activity from, Activity to) {
		// to receives from's result code and data, keyed by from's intent, and idle then runs what
		// that result sets off.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** 在写吐槽页从相册选一张照片: 相册的内容提供者给出图片文件的路径。 */
	private static void photo(Activity write, int width, int height) throws Exception {
		// Naming the file by width keeps the two photos of one test, 120 and 90 wide, in separate
		// files.
		File file = new File(Screens.app().getCacheDir(), width + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpeg(width, height));
		out.close();
		// The media provider answers with the file path in its DATA column; the writer resolves
		// the picked content URI through it.
		Screens.provide("media", new String[] { MediaStore.Images.Media.DATA }, new String[] { file.getPath() });
		click(write, R.id.default_icon);
		popup().findViewById(R.id.popup_photo).performClick();
		// The picker request is answered with RESULT_OK and a content URI, as the gallery would
		// answer it.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		idle();
	}

	/** 这个视图 (或其中某个 ImageView) 是否已显示出高 height 的图。 */
	private static boolean shows(View view, int height) {
		// Searches depth first and returns true at the first ImageView showing a bitmap of this
		// height. A view that is neither an ImageView nor a ViewGroup gives false.
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getHeight() == height;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), height)) {
				return true;
			}
		}
		return false;
	}

	private static View popup() {
		return shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
	}

	private static View row(Activity page, int row) {
		idle();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.circle_listview)).getRefreshableView();
		// Child 0 is the pull-to-refresh header, hence row + 1; subtracting the first visible
		// position maps the adapter position to a child. For example, row 0 with nothing scrolled
		// is child 1. A row that is off screen gives null.
		return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
	}

	private static GridView avatars(Activity detail) {
		return (GridView) detail.findViewById(R.id.icon_gridview);
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view finds views anywhere in the activity's window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Bitmap fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// Decodes straight from the server's URL; BitmapFactory gives null if the bytes are not an
		// image.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	private void comment(Posts.Article article, ApiServer.User user, String text) {
		Posts.Comment comment = new Posts.Comment();
		comment.creator = user;
		comment.content = text;
		// Comments go straight into server state without a request, and they carry an empty avatar
		// URL.
		comment.headImgUrl = "";
		// createTime starts one minute back and adds the comment's index, so each comment is 1 ms
		// newer than the one before it. For example, the third comment gets now − 60000 + 2.
		comment.createTime = System.currentTimeMillis() - 60000 + article.comments.size();
		article.comments.add(comment);
	}

	/** 经应用的 WorkLogic 请求, 等服务器的答复。 */
	private static String answer(Consumer<ResponseAdapter> request) throws Exception {
		// A one-slot array holds the reply because the anonymous listener cannot assign a local
		// variable.
		final String[] got = new String[1];
		request.accept(new ResponseAdapter() {
			@Override
			public void onResponse(String response) {
				got[0] = response;
			}
		});
		// The reply comes later through onResponse, so the helper polls until the slot is set.
		until(() -> got[0] != null);
		return got[0];
	}

	private static String code(String response) {
		return JsonUtil.getString(response, "resultCode");
	}
}
