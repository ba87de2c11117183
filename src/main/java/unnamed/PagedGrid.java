package unnamed;

import vn.me.core.BaseCanvas;

public final class PagedGrid
  extends Menu
{
  private int pageSize = 30;
  public byte pageCount;
  private Cell[] cells;
  public byte currentPage;
  private byte columns2;
  private int cellGap;
  private boolean gridMode;
  
  public PagedGrid(int top, int gridWidth, int gridHeight, int cellGap)
  {
    super(15, top, gridWidth, gridHeight);
    this.cellGap = cellGap;
    setLayoutMode(2);
    this.gridMode = true;
    this.columns2 = ((byte)((gridWidth + 2) / (cellGap + 2)));
    int rows = (gridHeight + 2) / (cellGap + 2);
    this.pageSize = (this.columns2 * (rows <= 0 ? 1 : rows));
  }
  
  public final void setCells(Cell[] cells)
  {
    this.cells = cells;
    this.pageCount = ((byte)(cells.length / this.pageSize));
    if (cells.length % this.pageSize != 0) {
      this.pageCount = ((byte)(this.pageCount + 1));
    }
  }
  
  public final void showPage(int pageIndex)
  {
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
      for (int m = 0; m < this.cells.length; m++) {
        if ((m >= first) && (m <= last))
        {
          addChild(this.cells[m], false);
          this.cells[m].setPosition(cellX, cellY);
          this.cells[m].highlighted = false;
          inRow++;
          if (inRow >= this.columns2)
          {
            inRow = 0;
            cellX = 0;
            cellY += this.cellGap + 2;
          }
          else
          {
            cellX += this.cellGap + 2;
          }
        }
        else
        {
          this.cells[m].parent = null;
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
    int n = highlightedIndex();
    if ((keyType == 0) && (keyCode == -3))
    {
      if ((this.currentPage > 0) && (n % this.columns2 == 0))
      {
        showPage(this.currentPage - 1);
        return true;
      }
      int target = n - 1;
      if (target < 0) {
        target = 0;
      }
      BaseCanvas.getCurrentScreen().focus(getChild(target));
      return true;
    }
    if ((keyType == 0) && (keyCode == -4))
    {
      if ((this.currentPage < this.pageCount - 1) && (n % this.columns2 == this.columns2 - 1))
      {
        showPage(this.currentPage + 1);
        return true;
      }
      if ((child = getChild(n + 1)) != null)
      {
        BaseCanvas.getCurrentScreen().focus(child);
        return true;
      }
      return true;
    }
    if ((keyType == 0) && (keyCode == -2))
    {
      int target = n + this.columns2;
      if (target >= this.children.length) {
        target = this.children.length - 1;
      }
      BaseCanvas.getCurrentScreen().focus(getChild(target));
      return true;
    }
    if ((keyType == 0) && (keyCode == -1))
    {
      int target = n - this.columns2;
      if (target < 0) {
        target = 0;
      }
      BaseCanvas.getCurrentScreen().focus(getChild(target));
      return true;
    }
    return true;
  }
}
