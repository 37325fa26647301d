/*
 * Orders category items by descending numeric count for BlogLoader.parseCategories; counts that do
 * not parse as integers compare as zero.
 */
package com.syledor.tapatalkpro.action.remote;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

final class CategoryCountComparator
  implements Comparator
{
  final BlogLoader owner;

  CategoryCountComparator(BlogLoader blogLoader)
  {
    this.owner = blogLoader;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    BlogListItem firstItem = (BlogListItem)first;
    // Equal count strings return 0 at once. Otherwise -(a - b) puts the larger count first, so 12
    // against 5 gives -7. Strings such as 00 and 0 differ but both parse to 0 and so still compare
    // equal.
    BlogListItem secondItem = (BlogListItem)second;
    // descending by category count
    if (!firstItem.getCategoryCount().equals(secondItem.getCategoryCount()))
      return -(parseCount(firstItem.getCategoryCount()) - parseCount(secondItem.getCategoryCount()));
    return 0;
  }

  private static int parseCount(String count)
  {
    try
    {
      return Integer.parseInt(count);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }
}
