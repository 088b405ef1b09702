/*
 * Declares an object storage client contract that uses the Alibaba Cloud OSS SDK's ClientException
 * and ServiceException. It covers region and URL signing, bucket management, object reads, writes,
 * tagging and select, and append, multipart and resumable uploads. Most operations appear twice:
 * once as a blocking call that throws ClientException for local or network failures and
 * ServiceException for errors the service returns, and once as an Async call. The Async call takes
 * the same request plus a handler typed with that request and result, and returns an h_2 of the
 * same result type. Pairs match by request and result types, not always by method name.
 */
package oss.config;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.IOException;

import v4.h_2;

import w4.a0_2;
import w4.a1_2;
import w4.b0_2;
import w4.c0_2;
import w4.c1_2;
import w4.d0;
import w4.d1;
import w4.e0_2;
import w4.e1_2;
import w4.e_2;
import w4.f0_2;
import w4.f1;
import w4.f_2;
import w4.g0_2;
import w4.g1;
import w4.g_2;
import w4.h0_2;
import w4.h1;
import w4.i0_2;
import w4.i1;
import w4.i_2;
import w4.j0_2;
import w4.j1_2;
import w4.j_2;
import w4.k0;
import w4.k_2;
import w4.l0;
import w4.l_2;
import w4.m0_2;
import w4.m_2;
import w4.n0;
import w4.n_2;
import w4.o0;
import w4.o_2;
import w4.p_2;
import w4.q0;
import w4.q_2;
import w4.r_2;
import w4.s_2;
import w4.t_2;
import w4.u_2;
import w4.v_2;
import w4.w_2;
import w4.x0_2;
import w4.x_2;
import w4.y0_2;
import w4.y_2;
import w4.z0_2;
import w4.z_2;

public interface OssApi {

    /**
     * 设置Region
     *
     * @param region 要设置的Region
     */
    void setRegion(u4.c_2 region);

    /**
     * 预签名返回URL
     *
     * @param bucketName bucket名称
     * @param objectKey  objectKey
     * @return 请求URL
     */
    String presignUrl(String bucketName, String objectKey);

    /**
     * 同步返回文件是否存在
     *
     * @param bucketName bucket名称
     * @param objectKey  objectKey
     * @return true存在，false不存在
     */
    boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException;

    /**
     * 签名
     */
    String signUrl(q_2 request) throws ClientException;

    /**
     * 同步签名，带有效期
     */
    String signUrlWithExpiration(String bucketName, String objectKey, long expiration) throws ClientException;

    /**
     * 同步创建bucket
     */
    w4.b_2 createBucketSync(w4.a_2 request) throws ClientException, ServiceException;

    /**
     * 同步列出bucket
     */
    u_2 listBucketsSync(t_2 request) throws ClientException, ServiceException;

    /**
     * 删除bucket
     */
    w4.d_2 deleteBucket(w4.c_2 request) throws ClientException, ServiceException;

    /**
     * 设置bucket acl
     */
    e0_2 putBucketAcl(d0 request) throws ClientException, ServiceException;

    /**
     * 获取bucket acl
     */
    s_2 getBucketAcl(r_2 request) throws ClientException, ServiceException;

    /**
     * Takes k_2 and returns l_2, a different pair from createBucketSync. The same k_2/l_2 pair is
     * used by getBucketAsync.
     */
    l_2 createBucket(k_2 request) throws ClientException, ServiceException;

    /**
     * 同步获取Bucket信息
     */
    n_2 getBucketInfo(m_2 request) throws ClientException, ServiceException;

    j_2 listObjects(i_2 request) throws ClientException, ServiceException;

    /**
     * 同步下载
     */
    j1_2 getObject(i1 request) throws ClientException, ServiceException;

    /**
     * 同步获取Object元数据
     */
    a0_2 headObject(z_2 request) throws ClientException, ServiceException;

    /**
     * Takes the same request type as the append calls but declares only IOException, not the
     * service exceptions.
     */
    void releaseAppendable(e1_2 request) throws IOException;

    /**
     * 多对象删除
     */
    m0_2 deleteMultipleObjects(l0 request) throws ClientException, ServiceException;

    /**
     * Uses b0_2/c0_2, separate from the i_2/j_2 pair of listObjects. Its async form is
     * listObjectsV2Async.
     */
    c0_2 listObjectsV2Sync(b0_2 request) throws ClientException, ServiceException;

    /**
     * 删除单个object
     */
    f_2 deleteObject(q0 request) throws ClientException, ServiceException;

    w_2 getBucketRefererSync(v_2 request) throws ClientException, ServiceException;

    /**
     * 获取生命周期
     */
    y_2 getBucketLifecycle(x_2 request) throws ClientException, ServiceException;

    y0_2 getBucketWebsite(x0_2 request) throws ClientException, ServiceException;

    d1 getBucketLogging(c1_2 request) throws ClientException, ServiceException;

    /**
     * Its request and result types j0_2/k0 are the ones putObjectTaggingAsync uses.
     */
    k0 deleteObjectTagging(j0_2 request) throws ClientException, ServiceException;

    a1_2 putObject(z0_2 request) throws ClientException, ServiceException;

    o0 selectObject(n0 request) throws ClientException, ServiceException;

    i0_2 getObjectTagging(h0_2 request) throws ClientException, ServiceException;

    /**
     * 同步追加上传
     */
    f1 appendObjectSync(e1_2 request) throws ClientException, ServiceException;

    /**
     * w4.h_2 is written fully qualified because the simple name h_2 is taken by the imported
     * v4.h_2, which every async method returns. The g_2/w4.h_2 pair also appears in
     * listPartsAsync.
     */
    w4.h_2 getSymlink(g_2 request) throws ClientException, ServiceException;

    /**
     * 同步追加上传
     */
    f1 appendObject(e1_2 request) throws ClientException, ServiceException;

    /**
     * In the OSS multipart protocol an upload is initiated before completeMultipartUpload finishes
     * it. Both calls have async forms that take the same request types.
     */
    g0_2 initiateMultipartUpload(f0_2 request) throws ClientException, ServiceException;

    /**
     * 列出复合上传
     */
    f_2 listMultipartUploadsSync(e_2 request) throws ClientException, ServiceException;

    p_2 completeMultipartUpload(o_2 request) throws ClientException, ServiceException;


    // 异步接口
    h_2<w_2> getBucketRefererAsync(v_2 request, s4.a_2<v_2, w_2> handler);

    /**
     * 列出所有bucket
     */
    h_2<u_2> listBucketsAsync(t_2 request, s4.a_2<t_2, u_2> handler);

    /**
     * 异步创建bucket
     */
    h_2<w4.b_2> createBucketAsync(w4.a_2 request, s4.a_2<w4.a_2, w4.b_2> handler);

    /**
     * 设置bucket acl
     */
    h_2<e0_2> putBucketAclAsync(d0 putBucketAclRequest, s4.a_2<d0, e0_2> handler);

    /**
     * 异步获取bucket acl
     */
    h_2<s_2> getBucketAclAsync(r_2 request, s4.a_2<r_2, s_2> handler);

    /**
     * Shares k_2/l_2 with the blocking createBucket rather than with getBucketInfo, whose async
     * form is getBucketInfoAsync.
     */
    h_2<l_2> getBucketAsync(k_2 request, s4.a_2<k_2, l_2> handler);

    /**
     * 上传
     */
    h_2<a1_2> putObjectAsync(z0_2 request, s4.a_2<z0_2, a1_2> handler);

    /**
     * 异步删除单个object
     */
    h_2<f_2> deleteObjectAsync(q0 deleteObjectRequest, s4.a_2<q0, f_2> handler);

    h_2<j_2> listObjectsAsync(i_2 request, s4.a_2<i_2, j_2> handler);

    /**
     * Same request and result types as getSymlink.
     */
    h_2<w4.h_2> listPartsAsync(g_2 request, s4.a_2<g_2, w4.h_2> handler);

    /**
     * 列出复合上传
     */
    h_2<f_2> listMultipartUploadsAsync(e_2 request, s4.a_2<e_2, f_2> handler);

    /**
     * 异步获取Bucket信息
     */
    h_2<n_2> getBucketInfoAsync(m_2 request, s4.a_2<m_2, n_2> handler);

    h_2<k0> putObjectTaggingAsync(j0_2 request, s4.a_2<j0_2, k0> handler);

    h_2<i0_2> getObjectTaggingAsync(h0_2 request, s4.a_2<h0_2, i0_2> handler);

    h_2<m0_2> deleteMultipleObjectsAsync(l0 request, s4.a_2<l0, m0_2> handler);

    /**
     * 异步下载文件
     */
    h_2<j1_2> getObjectAsync(i1 getObjectRequest, s4.a_2<i1, j1_2> handler);

    h_2<w4.d_2> deleteBucketAsync(w4.c_2 request, s4.a_2<w4.c_2, w4.d_2> handler);

    h_2<y0_2> getBucketWebsiteAsync(x0_2 request, s4.a_2<x0_2, y0_2> handler);

    /**
     * 获取生命周期
     */
    h_2<y_2> getBucketLifecycleAsync(x_2 request, s4.a_2<x_2, y_2> handler);

    h_2<d1> getBucketLoggingAsync(c1_2 request, s4.a_2<c1_2, d1> handler);

    h_2<o0> selectObjectAsync(n0 request, s4.a_2<n0, o0> handler);

    /**
     * 异步追加上传
     */
    h_2<f1> appendObjectAsync(e1_2 request, s4.a_2<e1_2, f1> handler);

    h_2<a0_2> headObjectAsync(z_2 request, s4.a_2<z_2, a0_2> handler);

    h_2<c0_2> listObjectsV2Async(b0_2 request, s4.a_2<b0_2, c0_2> handler);

    /**
     * Same signature as appendObjectAsync. appendObject and appendObjectSync likewise share one
     * signature, so the interface separates each pair only by name.
     */
    h_2<f1> appendObjectRetryAsync(e1_2 request, s4.a_2<e1_2, f1> handler);

    h_2<g0_2> initiateMultipartUploadAsync(f0_2 request, s4.a_2<f0_2, g0_2> handler);

    h_2<p_2> completeMultipartUploadAsync(o_2 request, s4.a_2<o_2, p_2> handler);

    //断点续传
    h1 resumableUpload(g1 request) throws ClientException, ServiceException;

    /**
     * Async form of resumableUpload, taking the same g1 request and yielding h1.
     */
    h_2<h1> resumableUploadAsync(g1 request, s4.a_2<g1, h1> handler);

}
