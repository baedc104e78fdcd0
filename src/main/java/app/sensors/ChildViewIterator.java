/*
 * Iterates over the first count children of a view group. Mode 0 yields only the first and last
 * child; any other mode yields every child in order.
 */
package app.sensors;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ChildViewIterator implements Iterator
{
	public final int mode;
	public final int count;
	public final ViewGroup group;
	public int index;

	@Override
	public final boolean hasNext()
	{
		switch ( mode )
		{
			case 0 :
			{
				return this.index < this.count;
			}
			default :
			{
				return this.index < this.count;
			}
		}
	}

	@Override
	public final Object next()
	{
		switch ( mode )
		{
			case 0 :
			{
				// After the first child, jumps to the last one
				final View child = this.group.getChildAt( this.index );
				final int index = this.index;
				if ( index == 0 )
				{
					// Example for mode 0 with count 5: it yields index 0, then index 4, then index
					// becomes 5 and iteration stops. With count 1, count - 1 is 0, so index is
					// forced to 1 to stop after one child instead of returning child 0 again.
					this.index = this.count - 1;
					if ( this.index == 0 )
					{
						this.index = 1;
					}
				}
				else
				{
					this.index = index + 1;
				}
				return (Object) ( child );
			}
			default :
			{
				final int index2 = this.index;
				this.index = index2 + 1;
				return this.group.getChildAt( index2 );
			}
		}
	}

	public ChildViewIterator( final int count, final ViewGroup group, final int mode )
	{
		this.mode = mode;
		this.count = count;
		this.group = group;
	}

}
