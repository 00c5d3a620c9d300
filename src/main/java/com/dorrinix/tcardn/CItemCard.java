/*
 * A card that rebuilds its inherited ItemBuff list from an index map.
 */
package com.dorrinix.tcardn;

import java.util.ArrayList;

//---------------------------------------------------------------------------
public class CItemCard extends TCard
{
public CItemCard() {
  super();
  }
public CItemCard(CItemCard tcard) {
  super(tcard);
  }

/**
 * Each entry of moves gives the old index for that new slot, and -1 gives an empty string. For
 * example, moves {2,-1,0} turns [a,b,c] into [c,"",a].
 */
public void	moveItem(int[] moves) {
ArrayList<String> New = new ArrayList<String>();

  for (int n : moves) {
    if (n == -1)
      New.add("");
    else
      New.add(ItemBuff.get(n));
    }
  ItemBuff = New;
  }

}
