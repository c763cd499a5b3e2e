package localhost.ibm.tivoli.services.repositoryconfig;

import com.ibm.www.itim.schema.ConfigResult;
import com.ibm.www.itim.schema.GetServiceInput;
import com.ibm.www.itim.schema.GetServiceOutput;
import com.ibm.www.itim.schema.GetServiceTypePresentationOutput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaOutput;
import com.ibm.www.itim.schema.GetServiceTypesOutput;
import com.ibm.www.itim.schema.GetServicesOutput;

/**
 * Web Service Definition for the Repository Service Configuration.
 */
public class RepositoryConfigSoapImpl implements RepositoryConfigSkeletonInterface
{
  /**
   * Get service type information
   *
   * @param getServiceTypesIn the GetServiceTypesInput parameters (request)
   *
   * @return the GetServiceTypesOutput parameters (response)
   */
  public GetServiceTypesOutput getServiceTypes( com.ibm.www.itim.schema.GetServiceTypesInput getServiceTypesIn )
  {
    // The request is handed on unchanged and the helper's result is returned as is. This class
    // keeps no state and does no checking, so any handling of null or incomplete input rests with
    // the helper. The other methods follow the same pattern.
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.getServiceTypes(getServiceTypesIn);
  }

  /**
   * Get schema for a service type
   *
   * @param getServiceTypeSchemaIn the GetServiceTypeSchemaInput
   *           parameters (request)
   *
   * @return the GetServiceTypeSchemaOutput parameters (response)
   */
  public GetServiceTypeSchemaOutput getServiceTypeSchema( com.ibm.www.itim.schema.GetServiceTypeSchemaInput getServiceTypeSchemaIn )
  {
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.getServiceTypeSchema(getServiceTypeSchemaIn);
  }

  /**
   * Get a service
   *
   * @param getServiceIn the GetServiceInput parameters (request)
   *
   * @return the GetServiceOutput parameters (response)
   */
  public GetServiceOutput getService(GetServiceInput getServiceIn)
  {
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.getService(getServiceIn);
  }

  /**
   * Get services
   *
   * @param getServicesIn the GetServicesInput parameters (request)
   *
   * @return the GetServicesOutput parameters (response)
   */
  public GetServicesOutput getServices( com.ibm.www.itim.schema.GetServicesInput getServicesIn )
  {
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.getServices(getServicesIn);
  }

  /**
   * Get a UI formatted schema for a service type
   *
   * @param getServiceTypePresentationIn the
   *           GetServiceTypePresentationInput parameters (request)
   *
   * @return the GetServiceTypePresentationOutput parameters (response)
   */
  public GetServiceTypePresentationOutput getServiceTypePresentation( com.ibm.www.itim.schema.GetServiceTypePresentationInput getServiceTypePresentationIn )
  {
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.getServiceTypePresentation(getServiceTypePresentationIn);
  }

  /**
   * Modify a service
   *
   * @param modifyServiceIn the RepositoryService parameters (request)
   *
   * @return the ConfigResult parameters (response)
   */
  public ConfigResult modifyService( com.ibm.www.itim.schema.RepositoryService modifyServiceIn )
  {
    // Add, modify and delete all take the same RepositoryService type, so only the method the SOAP
    // call reaches decides the operation; this class never inspects the payload to choose. This
    // one goes to the modify path.
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.modifyService(modifyServiceIn);
  }

  /**
   * Delete a service
   *
   * @param deleteServiceIn the RepositoryService parameters (request)
   *
   * @return the ConfigResult parameters (response)
   */
  public ConfigResult deleteService( com.ibm.www.itim.schema.RepositoryService deleteServiceIn )
  {
    // Same RepositoryService shape as add and modify; only the choice of method makes this a
    // delete.
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.deleteService(deleteServiceIn);
  }

  /**
   * Add a service
   *
   * @param addServiceIn the RepositoryService parameters (request)
   *
   * @return the ConfigResult parameters (response)
   */
  public ConfigResult addService( com.ibm.www.itim.schema.RepositoryService addServiceIn )
  {
    // Same RepositoryService shape as modify and delete; only the choice of method makes this an
    // add.
    return com.ibm.idm.dispatcher.config.GeneratedSoapCodeHelper.addService(addServiceIn);
  }

}
