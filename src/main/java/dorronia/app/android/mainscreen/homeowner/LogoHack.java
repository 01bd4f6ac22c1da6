/*
 * Replaces a RecyclerView's adapter with a wrapper that shows every row of the original adapter
 * and then one extra logo row at the end. For every position except the last, the wrapper forwards
 * item ids, view types, holder creation, binding and holder callbacks to the original adapter, and
 * it handles the logo row itself. Data observers are registered on the original adapter, so its
 * change notifications reach the RecyclerView directly. Each non-logo holder gets all its nested
 * text views forced to a single line with an end ellipsis when it is created.
 */
package dorronia.app.android.mainscreen.homeowner;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dorronia.app.android.R;

public class LogoHack {

    /**
     * Precondition: the RecyclerView must already have an adapter, because the wrapper's
     * constructor calls hasStableIds on it.
     */
    static void setupLogo(RecyclerView recyclerView) {
        RecyclerView.Adapter originalAdapter = recyclerView.getAdapter();
        RecyclerView.Adapter wrapperAdapter = new WrappedAdapter(originalAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    // Delegates to the original adapter and appends a logo item as the last row.
    private static class WrappedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Must differ from every view type the original adapter returns, or onCreateViewHolder
         * would build a logo for that type.
         */
        private static final int LOGO_TYPE = 2943;
        private RecyclerView.Adapter<RecyclerView.ViewHolder> mOriginAdapter;

        WrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> originAdapter) {
            mOriginAdapter = originAdapter;
            // Mirrors the original's stable-id setting so that ids from getItemId are treated the
            // same way for both kinds of row.
            super.setHasStableIds(originAdapter.hasStableIds());
        }

        @Override
        public long getItemId(int position) {
            if (isLogo(position)) {
                // A fixed id for the single logo row, which must not clash with the original's ids
                // when stable ids are on.
                return 12345;
            } else {
                return mOriginAdapter.getItemId(position);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the logo, so an empty original adapter still yields one row, the logo
            // at position 0.
            return mOriginAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isLogo(position)) {
                return LOGO_TYPE;
            } else {
                return mOriginAdapter.getItemViewType(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LOGO_TYPE) {
                // Inflated without a parent, so layout params are set explicitly below.
                View logoView = View.inflate(parent.getContext(), R.layout.layout_logo, null);
                int logoHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.logo_height);
                int additional = parent.getContext().getResources().getDimensionPixelSize(R.dimen.logo_additional);
                if (parent.getChildCount() > 0) {
                    View lastView = parent.getChildAt(parent.getChildCount() - 1);
                    int lastViewBottom = lastView.getBottom();
                    // Example: parent height 1000, last child bottom 600, additional 50 gives free
                    // 350; with logoHeight 200 the logo takes 350 and fills the space left. If
                    // free is below logoHeight, including negative, logoHeight is used.
                    int free = parent.getHeight() - lastViewBottom - additional;
                    int newHeight = Math.max(free, logoHeight);
                    // The logo spans the full width.
                    logoView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, newHeight));
                } else {
                    // With no children laid out yet, there is no space to measure, so the default
                    // logo height is used.
                    logoView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, logoHeight));
                }
                return new LogoHolder(logoView);
            } else {
                RecyclerView.ViewHolder viewHolder = mOriginAdapter.onCreateViewHolder(parent, viewType);
                // Only descendants are searched, so an itemView that is itself a TextView is not
                // changed.
                List<TextView> textViews = findTextViews((viewHolder.itemView));
                for (TextView textView : textViews) {
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The logo has no data, so there is nothing to bind for it.
            if (!isLogo(position)) {
                mOriginAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Logo holders were created here rather than by the original, so their callbacks are
            // not passed on.
            if (!(holder instanceof LogoHolder)) {
                mOriginAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (isLogo(position)) {
                // The base implementation calls the two-argument onBindViewHolder, which does
                // nothing for the logo.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                mOriginAdapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            if (holder instanceof LogoHolder) {
                return super.onFailedToRecycleView(holder);
            } else {
                return mOriginAdapter.onFailedToRecycleView(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof LogoHolder) {
                super.onViewAttachedToWindow(holder);
            } else {
                mOriginAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof LogoHolder) {
                super.onViewDetachedFromWindow(holder);
            } else {
                mOriginAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Notifications from the original carry its own positions, which stay valid because
            // the logo comes after all of them.
            mOriginAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mOriginAdapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Both the wrapper and the original receive attach and detach callbacks.
            super.onAttachedToRecyclerView(recyclerView);
            mOriginAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            mOriginAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * The logo is always the last position, so it moves whenever the original's item count
         * changes.
         */
        private boolean isLogo(int position) {
            int count = getItemCount();
            return position == (count - 1);
        }

        private List<TextView> findTextViews(View rootView) {
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) rootView);
                List<TextView> list = new ArrayList<>();
                // Depth-first, in child order; nested groups are searched recursively.
                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof TextView) {
                        list.add((TextView) child);
                    } else if (child instanceof ViewGroup) {
                        list.addAll(findTextViews(child));
                    }
                }

                return list;
            } else {
                // A view that is not a group has no children to search.
                return Collections.emptyList();
            }
        }
    }

    private static class LogoHolder extends RecyclerView.ViewHolder {
        LogoHolder(View itemView) {
            super(itemView);
        }
    }
}
