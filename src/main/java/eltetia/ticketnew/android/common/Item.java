/*
 * Common type for list entries; isSection tells header entries from ordinary rows.
 */
package eltetia.ticketnew.android.common;

public interface Item
{
	public boolean isSection();
}
