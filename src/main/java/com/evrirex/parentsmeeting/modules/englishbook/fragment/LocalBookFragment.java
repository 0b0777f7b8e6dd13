/*
 * Shows the locally stored picture books in a three-column grid and lets the user select and
 * delete them in an edit mode. initView must run before initData; the lifecycle ensures this
 * because onViewCreated comes before onActivityCreated. initData fills bookEntityList through
 * getLocalList and then passes the same entities to the adapter. The list is shared by the edit
 * toggle, item clicks and delete, so the entity flags are what the adapter redraws from. A delete
 * writes through the DAO, rebuilds the adapter from the DAO's returned list, and broadcasts a
 * refresh for AzFragment.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.LocalBookAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractIRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.RecyclerViewDivider;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 本地书架
 */
public class LocalBookFragment extends AbstractEnglishbookFragment implements AbstractIRecyclerAdapter.OnItemCLickListener, View.OnClickListener {
    private RecyclerView rvLocalBook;
    private FangZhengCuYuanTextView tvEdit;
    private ImageView ivBack, ivEmpty, ibDelete;
    private TextView tvEmpty;

    private LocalBookAdapter mAdapter;

    /**
     * Backing list for the grid. getLocalList appends to it without clearing, and deleteLocalBook
     * replaces it with the list returned by the DAO.
     */
    private List<EnglishBookListEntity> bookEntityList = new ArrayList<>();
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
        XrsBury.onFragmentPvStart(LocalBookFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");
        // Page-view end payload carries the selected grade id and, once initData has created the
        // adapter, the number of books shown.
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", XesGradeUtils.getSelectGradeId());
            if (mAdapter != null){
                obj.put("picbook_number", mAdapter.getItemCount());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(LocalBookFragment.class,obj.toString());
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initView(View view) {
        rvLocalBook = (RecyclerView) view.findViewById(R.id.rv_local_book_englishbook);
        tvEdit = (FangZhengCuYuanTextView) view.findViewById(R.id.tv_edit_local_englishbook);
        ivBack = (ImageView) view.findViewById(R.id.iv_back_local_book_englishbook);
        ivEmpty = (ImageView) view.findViewById(R.id.iv_empty_local_englishbook);
        ibDelete = (ImageView) view.findViewById(R.id.ibtn_delete_local_englishbook);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_local_englishbook);

        // Three books per row; the divider decoration draws the spacing drawable between cells.
        rvLocalBook.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rvLocalBook.addItemDecoration(new RecyclerViewDivider(getActivity(),0,R.drawable.shape_local_book_divider_englishbook));
    }

    @Override
    protected void initData() {
        mAdapter = new LocalBookAdapter(this);
        rvLocalBook.setAdapter(mAdapter);

        getLocalList();
        // With at least one valid local book, the edit button is shown. Otherwise the empty image
        // and text appear and the edit button is made INVISIBLE, so it keeps its layout space.
        if (bookEntityList != null && bookEntityList.size() > 0){
            ivEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            mAdapter.addAll(bookEntityList);
            mAdapter.notifyDataSetChanged();
        }else {
            tvEdit.setVisibility(View.INVISIBLE);
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        tvEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ibDelete.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Copies the clicked view's selected state into the entity at that position. The view must
        // be an ImageView, and position must index bookEntityList, which holds the same entities
        // the adapter was filled with.
        bookEntityList.get(position).setSelect(((ImageView)view).isSelected());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_edit_local_englishbook) {
            // The button label doubles as the mode flag: text equal to the edit string means edit
            // mode is off, so this click turns it on.
            if (tvEdit.getText().toString().trim().equals(getActivity().getString(R.string.edit_englishbook))){
                if (bookEntityList != null){
                    for (int i = 0; i < bookEntityList.size(); i++) {
                        // Every entity is flagged to show its checkbox, and notifyDataSetChanged
                        // makes the adapter redraw all cells with checkboxes.
                        bookEntityList.get(i).setmIsShowCheckbox(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                ibDelete.setVisibility(View.VISIBLE);
                tvEdit.setText(getActivity().getString(R.string.cancelBtn));
                EnglishBookBuryUtil.click_08_29_001(getContext());
            }else {
                // Leaving edit mode hides the checkboxes and also clears every selection, so a
                // later edit session starts with nothing selected.
                if (bookEntityList != null){
                    for (int i = 0; i < bookEntityList.size(); i++) {
                        bookEntityList.get(i).setmIsShowCheckbox(false);
                        bookEntityList.get(i).setSelect(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                ibDelete.setVisibility(View.GONE);
                tvEdit.setText(getActivity().getString(R.string.edit_englishbook));
                EnglishBookBuryUtil.click_08_29_002(getContext());
            }
        } else if (id == R.id.iv_back_local_book_englishbook) {
            getActivity().onBackPressed();
            // The tracking event receives the adapter's current item count as the number of books
            // left on the shelf.
            EnglishBookBuryUtil.click_08_29_003(getContext(),mAdapter.getItemCount());
        } else if (id == R.id.ibtn_delete_local_englishbook) {
            deleteLocalBook();
            EnglishBookBuryUtil.click_08_29_004(getContext());
        }
    }

    /**
     * 删除本地绘本
     */
    private void deleteLocalBook() {
        // Deletion runs only if at least one entity is selected. Otherwise a toast asks the user
        // to choose books and nothing changes.
        boolean b = false;
        for (int i = 0; i < bookEntityList.size(); i++) {
            if (bookEntityList.get(i).isSelect()){
                b = true;
                break;
            }
        }
        if (!b){
            XesToastUtils.showToast("请选择要删除的绘本！");
            return;
        }
        // The DAO receives the whole list and returns the books that remain. The adapter is then
        // cleared and refilled from that result rather than having items removed individually.
        bookEntityList = EnglishBookDao.getInstance().deleteEnglishBook(bookEntityList);
        mAdapter.clear();
        mAdapter.addAll(bookEntityList);
        mAdapter.notifyDataSetChanged();
        if (bookEntityList.size() > 0){
            ivEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            // Books remain, so the label returns to the edit string, which puts the edit toggle
            // back into its "not editing" state.
            tvEdit.setText(getActivity().getString(R.string.edit_englishbook));
        }else {
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            // When the shelf is now empty, the edit button is removed with GONE. initData uses
            // INVISIBLE for the same empty case.
            tvEdit.setVisibility(View.GONE);
        }
        ibDelete.setVisibility(View.GONE);
        //通知AzFragment刷新全部状态
        EventBus.getDefault().post(new SubscribeEventBean(AzFragment.class.getSimpleName(),"refreshAll", null));
    }

    /**
     * 获取本地数据
     */
    private void getLocalList(){
        // A null result from the DAO leaves bookEntityList empty, which initData then shows as the
        // empty state.
        List<EnglishBookListEntity> localList = EnglishBookDao.getInstance().findAllEnglishBook();
        if (localList == null){
            return;
        }
        for (int i = 0; i < localList.size(); i++) {
            if (TextUtils.isEmpty(localList.get(i).getBookZipfile())){
                continue;
            }
            // getZipDir maps the stored zip name to a directory. A record is kept only if that
            // directory exists and listFilesInDir finds at least one file in it; database rows
            // without extracted content are dropped.
            File bookFile = EnglishBookApiAlls.getZipDir(localList.get(i).getBookZipfile());
            if (TextUtils.isEmpty(localList.get(i).getBookZipfile())
                    || !bookFile.exists()
                    ||  XesFileUtils.listFilesInDir(bookFile,false).size() <= 0){
                continue;
            }
            bookEntityList.add(localList.get(i));
        }
    }
}
