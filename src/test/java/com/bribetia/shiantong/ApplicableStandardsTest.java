/*
 * Drives the applicable-standards screens through Robolectric: the industry tree in
 * MainStandardActivity, the type grid and product list in ApplicableStandards, and the grouped
 * standards tree in ProductTree. Tests that load data wait with waitUntil until the reply, which
 * arrives off the main thread, has made a view visible. They then check rows and the Intent
 * recorded for the next screen. find and tap search the live view hierarchy by displayed text, so
 * the tests rely on the exact labels that come from the server data and layouts rather than on
 * view ids.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.shiantong.model.Products;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ApplicableStandardsTest extends AppTestBase {

	/**
	 * Depth-first search that checks a view before its children and returns the first TextView
	 * whose text equals the string exactly. It returns null when nothing matches, which the tests
	 * use to prove that a node is still collapsed.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row that shows the text (the nearest view around it that takes clicks). */
	private static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		// Climbs the parents until one has a click listener, so tapping a label inside a row
		// clicks the row itself; the loop needs some ancestor to have a listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Drains the main looper so that whatever the click posted, such as expanding children or
		// starting an activity, has happened before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowText(AbsListView list, int position) {
		// Builds a fresh row from the adapter instead of reading an on-screen child, so positions
		// that are not laid out work too; the row must itself be a TextView.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void industryTreeOpensApplicableStandardsForFoodPackagingAndChildRows() throws Exception {
		MainStandardActivity activity = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		activity.findViewById(R.id.imageview_main2).performClick();
		// The tab switch commits its fragment asynchronously, and idling the looper makes the
		// title and tree present before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("适 用 标 准", ((TextView) activity.findViewById(R.id.textview_main_title)).getText().toString());
		View tree = activity.findViewById(R.id.container);
		for (String industry : new String[] { "食品包装", "乳制品", "肉制品", "粮油制品", "饮料" }) {
			assertNotNull(industry, find(tree, industry));
		}
		// A child node must not exist before its parent is tapped, which shows the tree starts
		// collapsed.
		assertNull(find(tree, "液态乳"));

		// 食品包装 is a top-level node that opens ApplicableStandards directly and passes its id 1101
		// as a string extra.
		tap(tree, "食品包装");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplicableStandards.class.getName(), next.getComponent().getClassName());
		assertEquals("1101", next.getStringExtra("industryId"));

		// other top-level nodes only open their children
		tap(tree, "乳制品");
		// Expanding a parent starts nothing, so the started-activity queue stays empty.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(tree, "液态乳");
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplicableStandards.class.getName(), next.getComponent().getClassName());
		assertEquals("1201", next.getStringExtra("industryId"));
	}

	@Test
	public void productsOfAnIndustryFollowTheChosenType() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicableStandards.class)
				.putExtra("industryId", "1101");
		ApplicableStandards activity = Robolectric.buildActivity(ApplicableStandards.class, intent).setup().get();
		final GridView types = (GridView) activity.findViewById(R.id.fragment_apply_gv);
		final ListView products = (ListView) activity.findViewById(R.id.fragment_applu_lv);
		// The product list becomes visible only once the reply is shown, so this wait also covers
		// the progress bar being hidden.
		waitUntil(() -> products.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
		assertEquals(3, types.getAdapter().getCount());
		assertEquals(3, types.getNumColumns());
		assertEquals("塑料包装", rowText(types, 0));
		assertEquals("纸包装", rowText(types, 1));
		assertEquals(2, products.getAdapter().getCount());
		assertEquals("饮料用PET瓶", rowText(products, 0));

		// Picking the second type reloads the products. The progress bar shows at once, and the
		// grid keeps its three entries while only the list changes.
		shadowOf(types).performItemClick(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pb).getVisibility());
		waitUntil(() -> products.getVisibility() == View.VISIBLE);
		assertEquals(3, types.getAdapter().getCount());
		// The chosen type is drawn in the green colour and the others are not, checked on freshly
		// built cells.
		int green = activity.getResources().getColor(R.color.green);
		assertEquals(green, ((TextView) types.getAdapter().getView(1, null, types)).getCurrentTextColor());
		assertFalse(green == ((TextView) types.getAdapter().getView(0, null, types)).getCurrentTextColor());
		assertEquals(2, products.getAdapter().getCount());
		assertEquals("食品包装用纸", rowText(products, 0));
		assertEquals("瓦楞纸箱", rowText(products, 1));

		// Position 1 is the second product, and its whole Products object travels to ProductTree
		// as a Serializable extra.
		shadowOf(products).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductTree.class.getName(), next.getComponent().getClassName());
		Products product = (Products) next.getSerializableExtra("product");
		assertEquals("1004", product.getID());
		assertEquals("瓦楞纸箱", product.getNAME());
	}

	@Test
	public void productTreeShowsTheGroupsAndAStandardOpensItsDetail() throws Exception {
		Products product = new Products();
		product.setID("1001");
		product.setNAME("饮料用PET瓶");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTree.class).putExtra("product", product);
		ProductTree activity = Robolectric.buildActivity(ProductTree.class, intent).setup().get();
		assertEquals("饮料用PET瓶", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
		final ViewGroup tree = (ViewGroup) activity.findViewById(R.id.product_container);
		// The tree fills only after the reply arrives, and by then the most recent dialog must no
		// longer be showing.
		waitUntil(() -> tree.getChildCount() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (String group : new String[] { "通用要求", "产品标准", "检验方法" }) {
			assertNotNull(group, find(tree, group));
		}
		// Standard codes stay hidden until their group is tapped.
		assertNull(find(tree, "GB 4806.7-2023"));

		tap(tree, "产品标准");
		assertNotNull(find(tree, "食品安全国家标准 食品接触用塑料材料及制品"));
		assertNotNull(find(tree, "现行"));
		// Tapping a standard opens ChaxunActivity with its id 17 as a long extra named cxid. The
		// default of 0 on the read makes a missing extra fail.
		tap(tree, "GB 4806.7-2023");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaxunActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(17L, next.getLongExtra("cxid", 0));
	}
}
