/*
 * Fakes the network layer for requests. Each GET or POST starts a thread that waits 1.5 seconds,
 * picks a generator by request address, and builds a Result subclass with made-up data. It then
 * attaches the caller's params and calls dispatchResult on that result. Callers therefore receive
 * results on that background thread, not on the calling one. Only the goods-list generator reads
 * the request parameters, using pageNo and pageSize; the other generators just hand params back on
 * the result. One shared instance is created lazily from the first RequestContext.
 */
package com.garviza.steelcarriage.sample;

import android.content.Context;

import com.garviza.steelcarriage.data.Area;
import com.garviza.steelcarriage.data.CompleteInfoEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.net.RequestContext;
import com.garviza.steelcarriage.net.data.setting.CommitRegCompleteResult;
import com.garviza.steelcarriage.net.data.setting.CompleteRegInfoResult;
import com.garviza.steelcarriage.net.data.supply.AreaResult;
import com.garviza.steelcarriage.net.data.supply.SupplyListLoadMoreResult;
import com.garviza.steelcarriage.net.data.supply.SupplyListRefreshResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DummyRequestExecutor {
    /**
     * Created once inside getInstance; later calls return it and ignore their requestContext
     * argument.
     */
    private static DummyRequestExecutor sInstance;

    /**
     * Synchronized so that two threads asking at the same moment cannot each build an instance.
     * The first caller's requestContext must be non-null, because getAppContext is called on it.
     */
    public static synchronized DummyRequestExecutor getInstance(RequestContext requestContext) {
        if (sInstance == null) {
            sInstance = new DummyRequestExecutor(requestContext.getAppContext());
        }
        return sInstance;
    }

    private DummyRequestExecutor(Context context) {
    }

    /**
     * GET and POST behave the same here: both go through the delayed dispatch below with identical
     * arguments.
     */
    public void doJsonHttpGet(final String baseUrl, final HashMap<String, Object> params,
                              final Object tag, final Type responseClassType, final int cacheMins) {
        doJsonHttpPost(baseUrl, params, tag, responseClassType, cacheMins);
    }

    public void doJsonHttpPost(final String baseUrl, final HashMap<String, Object> params,
                               final Object tag, final Type responseClassType, final int cacheMins) {
        // 模拟网络延迟后按请求地址分发虚拟数据
        new Thread(() -> {
            // The 1500 ms sleep stands in for network latency. If the thread is interrupted, the
            // trace is printed and the result is still dispatched without waiting out the rest of
            // the delay.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An address that matches none of the four cases dispatches nothing, so the caller
            // never receives a result for it.
            switch (baseUrl) {
                case "http://mobile.carrier.example/tsmobile/m/info.do":
                    dispatchDummyCompleteRegInfoResponse(params);
                    break;
                case "http://mobile.carrier.example/tsmobile/m/regComplete.do":
                    dispatchDummyCommitRegCompleteResponse(params);
                    break;
                case "http://mobile.carrier.example/tsmobile/mobile/carrier/goods/doGetGoodsSource.do":
                    dispatchDummyGoodsSourceListResponse(params);
                    break;
                case "http://mobile.carrier.example/tsmobile/mobile/area/getArea.do":
                    dispatchDummyGetAreaResponse(params);
                    break;
            }
        }).start();
    }



    /**
     * 生成虚拟数据并分发完善注册信息的结果
     */
    private void dispatchDummyCompleteRegInfoResponse(HashMap<String, Object> params) {
        // Code is "1" or "0" with even odds, so callers see both the success and the failure path;
        // errmsg is filled in either way.
        Random random = new Random();
        CompleteRegInfoResult result = new CompleteRegInfoResult();
        result.setCode(random.nextBoolean() ? "1" : "0");
        result.setErrmsg("失败了");
        CompleteInfoEntity completeInfoEntity = new CompleteInfoEntity();
        // 生成虚拟数据
        completeInfoEntity.setMbname("京N-88888");
        completeInfoEntity.setLogname("测试用户");
        completeInfoEntity.setCardno("110101123456789000");
        completeInfoEntity.setShno1url("http://img.example/user/avatar.jpg");
        result.setSdata(completeInfoEntity);
        // 设置参数
        result.setParams(params);
        // 分发数据
        result.dispatchResult();
    }

    /**
     * 生成虚拟数据并分发“提交完善注册信息”的结果
     */
    private void dispatchDummyCommitRegCompleteResponse(HashMap<String, Object> params) {
        // Uses the same coin flip as the registration-info generator, but attaches no payload,
        // since this result carries only code and message.
        Random random = new Random();
        CommitRegCompleteResult result = new CommitRegCompleteResult();
        result.setCode(random.nextBoolean() ? "1" : "0");
        result.setErrmsg("失败了");
        // 设置参数
        result.setParams(params);
        // 分发数据
        result.dispatchResult();
    }

    /**
     * 生成虚拟数据并分发货源列表请求结果
     */
    private void dispatchDummyGoodsSourceListResponse(HashMap<String, Object> params) {
        Random random = new Random();
        // Both pageSize and pageNo must be present as strings. Another type fails the cast, and a
        // missing pageNo throws on equals. Either failure happens on the worker thread, so nothing
        // is dispatched.
        int pageSize = Integer.valueOf((String) params.get("pageSize"));
        // Page number "1" means a pull-to-refresh and yields SupplyListRefreshResult. Any other
        // page yields SupplyListLoadMoreResult, so listeners can tell replacement from append by
        // the result type alone.
        if (params.get("pageNo").equals("1")) {
            // 刷新数据
            SupplyListRefreshResult result = new SupplyListRefreshResult();
            // Paging data is fixed whatever the caller asked for: 55 items at 10 per page round up
            // to 6 pages.
            PageEntity pageEntity = new PageEntity();
            pageEntity.setPageSize(10);
            pageEntity.setTotalCount(55);
            pageEntity.setTotalPage(6);
            result.setPage(pageEntity);
            // 随机生成虚拟数据
            ArrayList<TranOrderEntity> sdata = new ArrayList<>();
            // The item count follows the requested pageSize, not the fixed 10 above; a pageSize of
            // "20" gives 20 items.
            for (int i=0; i<pageSize; i++) {
                TranOrderEntity tranOrderEntity = new TranOrderEntity();
                tranOrderEntity.setDate00(null);
                tranOrderEntity.setFaddr01("北京市");
                tranOrderEntity.setFaddr02("北京市");
                tranOrderEntity.setFaddr03("朝阳区");
                tranOrderEntity.setSaddr11("辽宁省");
                tranOrderEntity.setSaddr12("大连市");
                tranOrderEntity.setSaddr13("高新园区");
                tranOrderEntity.setPmStr("Mini疆 口袋里的航拍神器 微型四轴航拍无人机");
                // Quantity and weight are random values from 0 to 998.
                tranOrderEntity.setNumber00(random.nextInt(999));
                tranOrderEntity.setWeight00(random.nextInt(999));
                sdata.add(tranOrderEntity);
            }
            result.setSdata(sdata);
            // 设置参数
            result.setCode("1");
            result.setParams(params);
            // 分发数据
            result.dispatchResult();
        } else {
            // 追加数据
            SupplyListLoadMoreResult result = new SupplyListLoadMoreResult();
            // Uses the same fixed paging as the refresh branch, so a load-more listener sees 6
            // total pages on every call.
            PageEntity pageEntity = new PageEntity();
            pageEntity.setPageSize(10);
            pageEntity.setTotalCount(55);
            pageEntity.setTotalPage(6);
            result.setPage(pageEntity);
            // 随机生成虚拟数据
            ArrayList<TranOrderEntity> sdata = new ArrayList<>();
            for (int i=0; i<pageSize; i++) {
                TranOrderEntity tranOrderEntity = new TranOrderEntity();
                tranOrderEntity.setDate00(null);
                tranOrderEntity.setFaddr01("北京市");
                tranOrderEntity.setFaddr02("北京市");
                tranOrderEntity.setFaddr03("朝阳区");
                tranOrderEntity.setSaddr11("辽宁省");
                tranOrderEntity.setSaddr12("大连市");
                tranOrderEntity.setSaddr13("高新园区");
                tranOrderEntity.setPmStr("Mini疆 口袋里的航拍神器 微型四轴航拍无人机");
                tranOrderEntity.setWeight00(random.nextInt(999));
                tranOrderEntity.setNumber00(random.nextInt(999));
                sdata.add(tranOrderEntity);
            }
            result.setSdata(sdata);
            // 设置参数
            result.setCode("1");
            result.setParams(params);
            // 分发数据
            result.dispatchResult();
        }
    }

    /**
     * 生成虚拟数据并分发获取地区数据的结果
     */
    private void dispatchDummyGetAreaResponse(HashMap<String, Object> params) {
        Random random = new Random();
        AreaResult result = new AreaResult();
        ArrayList<Area> list = new ArrayList<>();
        // Produces between 0 and 29 areas; a count of 0 gives an empty list while the code is
        // still "1".
        int count = random.nextInt(30);
        for (int i=0; i<count; i++) {
            Area area = new Area();
            // Names and codes come from the loop index: i = 12 gives "地区12" with code "1012", and
            // i = 3 gives code "103".
            area.setDqname("地区"+i);
            area.setDqcode("10"+i);
            list.add(area);
        }
        result.setSdata(list);
        result.setCode("1");
        result.setErrmsg("失败了");
        // 设置参数
        result.setParams(params);
        // 分发数据
        result.dispatchResult();
    }
}
