/*
 * Menu that shows an array of Cells one page at a time in a grid with 2-pixel gaps. The
 * constructor derives cells per row and page size, setCells counts pages, showPage swaps in one
 * page's cells and focuses the first, and onKey moves focus, turning pages at row edges.
 */
package unnamed;

import vn.me.core.BaseCanvas;

public final class PagedGrid
  extends Menu
{
  private int pageSize = 30;
  public byte pageCount;
  private Cell[] cells;
  public byte currentPage;
  private byte cellsPerRow;
  private int cellSize;
  private boolean gridMode;
  
  public PagedGrid(int top, int gridWidth, int gridHeight, int cellSize)
  {
    super(15, top, gridWidth, gridHeight);
    this.cellSize = cellSize;
    setLayoutMode(GRID);
    this.gridMode = true;
    // Each cell takes cellSize + 2 and the last gap is not needed: width 118 and cell 28 give 120
    // / 30 = 4 per row; height 88 gives 3 rows, a page of 12.
    this.cellsPerRow = ((byte)((gridWidth + 2) / (cellSize + 2)));
    int rows = (gridHeight + 2) / (cellSize + 2);
    // gridWidth must be at least cellSize, or pageSize is 0 for setCells' division.
    this.pageSize = (this.cellsPerRow * (rows <= 0 ? 1 : rows));
  }
  
  public final void setCells(Cell[] cells)
  {
    this.cells = cells;
    // Rounds up: 25 cells with pages of 12 give 2 full pages plus one partial, 3 in all.
    this.pageCount = ((byte)(cells.length / this.pageSize));
    if (cells.length % this.pageSize != 0) {
      this.pageCount = ((byte)(this.pageCount + 1));
    }
  }
  
  public final void showPage(int pageIndex)
  {
    // Out-of-range indexes are ignored, leaving the shown page as it was.
    if ((pageIndex < this.pageCount) && (pageIndex >= 0))
    {
      this.currentPage = ((byte)pageIndex);
      clearChildren();
      int first = pageIndex * this.pageSize;
      int last = first + this.pageSize - 1;
      if (last >= this.cells.length) {
        last = this.cells.length - 1;
      }
      int cellX = 0;
      int cellY = 0;
      int inRow = 0;
      for (int i = 0; i < this.cells.length; i++) {
        if ((i >= first) && (i <= last))
        {
          addChild(this.cells[i], false);
          this.cells[i].setPosition(cellX, cellY);
          this.cells[i].highlighted = false;
          inRow++;
          if (inRow >= this.cellsPerRow)
          {
            inRow = 0;
            cellX = 0;
            cellY += this.cellSize + 2;
          }
          else
          {
            cellX += this.cellSize + 2;
          }
        }
        else
        {
          // Cells off this page are detached from this menu.
          this.cells[i].parent = null;
        }
      }
      BaseCanvas.getCurrentScreen().focus(getChild(0));
    }
  }
  
  // key codes: -1 up, -2 down, -3 left, -4 right
  public final boolean onKey(int keyType, int keyCode)
  {
    Widget2 child;
    if (((child = getActiveChild(false)) != this) && (child != null) && (child.onKey(keyType, keyCode))) {
      return true;
    }
    // Index within the current page, since showPage rebuilds the children.
    int focusedIndex = highlightedIndex();
    if ((keyType == 0) && (keyCode == -3))
    {
      // Column 0 of a later page turns back a page, focusing its first cell; otherwise focus moves
      // left, stopping at 0.
      if ((this.currentPage > 0) && (focusedIndex % this.cellsPerRow == 0))
      {
        showPage(this.currentPage - 1);
        return true;
      }
      int target = focusedIndex - 1;
      if (target < 0) {
        target = 0;
      }
      BaseCanvas.getCurrentScreen().focus(getChild(target));
      return true;
    }
    if ((keyType == 0) && (keyCode == -4))
    {
      // With 4 per row, index 7 is the last column and turns to the next page if there is one;
      // past the last cell focus stays put.
      if ((this.currentPage < this.pageCount - 1) && (focusedIndex % this.cellsPerRow == this.cellsPerRow - 1))
      {
        showPage(this.currentPage + 1);
        return true;
      }
      if ((child = getChild(focusedIndex + 1)) != null)
      {
        BaseCanvas.getCurrentScreen().focus(child);
        return true;
      }
      return true;
    }
    if ((keyType == 0) && (keyCode == -2))
    {
      int target = focusedIndex + this.cellsPerRow;
      if (target >= this.children.length) {
        target = this.children.length - 1;
      }
      BaseCanvas.getCurrentScreen().focus(getChild(target));
      return true;
    }
    if ((keyType == 0) && (keyCode == -1))
    {
      int target = focusedIndex - this.cellsPerRow;
      if (target < 0) {
        target = 0;
      }
      BaseCanvas.getCurrentScreen().focus(getChild(target));
      return true;
    }
    // Every key is reported as handled, including keys with no action.
    return true;
  }
}
